/*
 * Lets the AWS SDK send its HTTP requests through an OkHttpClient. execute copies the AWS
 * request's method, URL and headers into an OkHttp Request, runs the call synchronously, and turns
 * the status, headers and body stream back into an AWS HttpResponse. Request bodies stream from
 * the AWS content through RequestBodyAdapter.
 */
package com.alberia.coms

import com.amazonaws.http.HttpClient
import com.amazonaws.http.HttpRequest
import com.amazonaws.http.HttpResponse
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class AwsOkHttp(private val client: OkHttpClient) : HttpClient {

    override fun execute(awsRequest: HttpRequest) = client.newCall(Request.Builder()
            .configureMethod(awsRequest)
            .url(awsRequest.uri.toURL())
            .headers(awsRequest.okHeaders)
            .tag(this)
            .build())
            .execute()
            .run {
                HttpResponse.Builder()
                        .addHeaders(headers())
                        .statusCode(code())
                        .content(body()!!.byteStream())
                        .build()
            }

    private fun Request.Builder.configureMethod(request: HttpRequest): Request.Builder {
        // Any method other than these six throws IllegalArgumentException before a call is made.
        when (request.method) {
            "GET" -> this.get()
            "POST" -> this.post(request.okBody)
            "PUT" -> this.put(request.okBody)
            "HEAD" -> this.head()
            "DELETE" -> this.delete()
            "PATCH" -> this.patch(request.okBody)
            else -> throw IllegalArgumentException("HTTP method not supported")
        }
        return this
    }

    private val HttpRequest.okHeaders : Headers
        get() {
            val builder = Headers.Builder()
            headers.forEach { e -> builder.add(e.key, e.value) }
            return builder.build()
        }

    private val HttpRequest.okBody: RequestBody
        get() = RequestBodyAdapter(this)

    private fun HttpResponse.Builder.addHeaders(headers: Headers): HttpResponse.Builder {
        headers.names().forEach {
            // Only the first value of a repeated header is kept, so two Set-Cookie headers yield
            // one.
            this.header(it, headers.values(it)[0])
        }
        return this
    }

    override fun shutdown() {

    }
}
