/*
 * Builds the path of an "attachment" folder under the app's files directory, recomputed on each
 * call.
 */
package com.alberia.coms

import com.alberia.zipitnowmessaging.Zipit
import java.io.File

object AttachmentDirProvider : () -> File {
    override fun invoke(): File = run {
        val attachmentDirPath = Zipit.getInstance().filesDir.absolutePath +
                File.separator +
                "attachment"

        // Only a File handle is made; the folder is not created here.
        File(attachmentDirPath)
    }
}
