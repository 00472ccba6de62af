/*
 * Supplies the device key as "zipit:" followed by Zipit's push id, read afresh on every call.
 */
package com.alberia.auth;

import com.alberia.zipitnowmessaging.Zipit;

class ZipitKey implements AuthKey {
    final LogonWorker owner;

    ZipitKey(LogonWorker owner) {
        this.owner = owner;
    }

    @Override
    public String getKey() {
        String pushId = Zipit.getInstance().getPushId();
        return "zipit:" + pushId;
    }
}
