/*
 * Copies an input stream into a fixed file when invoked, wrapping both ends in Okio buffers.
 */
package com.alberia.ui

import java.io.File
import java.io.InputStream

class StreamCopyAction(private val fileRef: File)
    : (InputStream) -> Unit
{
    override fun invoke(input: InputStream)
    {
        copyStream(input)
    }

    // Buffers the input and writes all of it into the target file
    private fun copyStream(input: InputStream)
    {
        val source = okio.Okio.source(input)
        val bufferedSource = okio.Okio.buffer(source)

        // Opening the sink on the file replaces any existing contents.
        val sink = okio.Okio.sink(fileRef)
        val bufferedSink = okio.Okio.buffer(sink)

        try
        {
            bufferedSink.writeAll(bufferedSource)
            bufferedSink.emit()
        }
        finally
        {
            // The nested finally closes the sink, flushing its buffer, even if closing the source
            // throws.
            try
            {
                bufferedSource.close()
            }
            finally
            {
                bufferedSink.close()
            }
        }
    }
}
