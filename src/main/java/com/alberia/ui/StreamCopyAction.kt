package com.alberia.ui

import java.io.File
import java.io.InputStream

class StreamCopyAction(private val fileRef: File)
    : (InputStream) -> Unit
{
    // Lets this object be passed wherever an (InputStream) -> Unit callback is expected.
    override fun invoke(input: InputStream)
    {
        copyStream(input)
    }

    // Buffers the input and writes all of it into the target file
    private fun copyStream(input: InputStream)
    {
        // Each call works on the same fileRef.
        val source = e.u.a(input)
        val bufferedSource = e.u.a(source)

        val sink = e.u.b(fileRef)
        val bufferedSink = e.u.a(sink)

        bufferedSink.a(bufferedSource)
        bufferedSink.f()

        bufferedSource.close()
        bufferedSink.close()
    }
}
