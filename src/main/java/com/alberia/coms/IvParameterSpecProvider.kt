/*
 * Supplies the attachment IV, read from the storage helper on every call.
 */
package com.alberia.coms

import com.alberia.zipitnowmessaging.Zipit
import javax.crypto.spec.IvParameterSpec

object IvParameterSpecProvider : () -> IvParameterSpec {
    override fun invoke(): IvParameterSpec = Zipit.getInstance().storageHelper.attachmentsIv
}
