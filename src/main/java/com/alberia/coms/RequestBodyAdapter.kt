/*
 * Exposes an AWS request's content stream as an OkHttp request body, taking type and length from
 * its Content-Type and Content-Length headers.
 */
package com.alberia.coms

import com.amazonaws.http.HttpRequest
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

internal class RequestBodyAdapter(private val request: HttpRequest) : RequestBody() {

    override fun writeTo(sink: BufferedSink) {
        sink.writeAll(Okio.source(request.content))
    }

    override fun contentType(): MediaType? {
        return MediaType.parse(request.headers["Content-Type"])
    }

    override fun contentLength(): Long {
        // Returns -1, OkHttp's value for an unknown length, when no Content-Length header is
        // present.
        return request.headers["Content-Length"]?.toLong() ?: -1
    }
}
