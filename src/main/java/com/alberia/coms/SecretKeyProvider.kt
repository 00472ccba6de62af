/*
 * Supplies the attachment secret key, fetched from the storage helper each call.
 */
package com.alberia.coms

import com.alberia.zipitnowmessaging.Zipit
import javax.crypto.SecretKey

object SecretKeyProvider : () -> SecretKey {
    override fun invoke(): SecretKey = Zipit.getInstance().storageHelper.attachmentsKey
}
