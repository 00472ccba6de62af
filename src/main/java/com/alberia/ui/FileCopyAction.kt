/*
 * Writes the stream to the temp file, then renames it onto the destination; skipped when the
 * destination exists.
 */
package com.alberia.ui

import java.io.File
import java.io.InputStream

internal class FileCopyAction(val dest: File, val tempFile: File) : (InputStream) -> Unit {
    override fun invoke(`in`: InputStream) {
        if (!dest.exists()) {
            StreamCopyAction(tempFile)(`in`)

            tempFile.renameTo(dest)
        }
    }
}
