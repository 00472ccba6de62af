/*
 * Supplies the device key as "gcm:" plus a registration id that GcmRegistrar fetches with this
 * account's credentials and the owning LogonWorker's client; every getKey call blocks the AuthTask
 * thread.
 */
package com.alberia.auth;

import com.alberia.coms.GcmRegistrar;

class GcmKey implements AuthKey {
    final LogonWorker owner;
    final String cac;
    final String username;
    final String password;

    GcmKey(LogonWorker owner, String cac, String username, String password) {
        this.owner = owner;
        this.cac = cac;
        this.username = username;
        this.password = password;
    }

    @Override
    public String getKey() {
        String gcmKey = GcmRegistrar.Companion.getInstance().getRegistrationIdBlocking(owner.httpClient, cac, username, password);
        return "gcm:" + gcmKey;
    }
}
