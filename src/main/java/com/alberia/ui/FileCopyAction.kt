package com.alberia.ui

import okio.Okio
import java.io.File
import java.io.InputStream

internal class FileCopyAction(val dest: File, val tempFile: File) : (InputStream) -> Unit {
    override fun invoke(`in`: InputStream) {
        // An existing dest is kept, and the stream is left unread.
        if (!dest.exists()) {
            val source = Okio.buffer(Okio.source(`in`))
            val sink = Okio.buffer(Okio.sink(tempFile))
            try {
                sink.writeAll(source)
                sink.emit()
            } finally {
                try {
                    source.close()
                } finally {
                    sink.close()
                }
            }

            // Writing to tempFile first means dest appears only after the copy completes.
            tempFile.renameTo(dest)
        }
    }
}
