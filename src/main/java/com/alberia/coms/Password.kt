/*
 * Sends password-reset and forgot-password requests to a given host. Each public method builds an
 * okhttp Request inside deferIo, runs it through the blocking call helper, and hands the resulting
 * observable to reportUi, which routes the value or error to the Callback after observeOnUi. The
 * observable chain is returned to the caller.
 */
package com.alberia.coms

import com.alberia.coms.request.ComsException
import com.alberia.rxbridge.deferIo
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onDone
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import rx.Observable

class Password(val client: OkHttpClient) {

    // Blocks the thread while the request runs and returns the response body
    private fun call(request: Request): String {
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            // The body is closed before throwing so the unread response does not hold its
            // connection.
            response.body()?.close()
            throw ComsException("Bad response: ${response.code()}")
        }
        // The !! assumes a successful response has a body; string() reads it fully and closes it.
        return response.body()!!.string()
    }

    /**
     * The same callback is wrapped twice: ResultForwarder receives values and ErrorForwarder
     * receives failures.
     */
    private fun <V> reportUi(call: Observable<V>, callback: Callback<V>) =
            call.observeOnUi()
                    .onDone(ResultForwarder(callback))
                    .onError(ErrorForwarder(callback))

    fun changeAsync(oldPassword: String, newPassword: String,
                    authToken: String, deviceToken: String,
                    host: String, cac: String, username: String,
                    callback: Callback<Unit>, tag: Any?) =
            reportUi(deferIo {
                val body = xmlDoc("resetpasswordrequest")
                // The old password is not in the body; it goes in the Basic header, e.g. username
                // "ann", cac "7", old "pw" encode "ann-7:pw".
                body.addAttribute("newpassword", newPassword)
                body.addAttribute("devicetoken", deviceToken)

                // also runs the call only for its effect and drops the body; the empty let turns
                // the result into Unit for Callback<Unit>.
                Request.Builder()
                        .url("$host/Device/ResetPassword")
                        .post(RequestBody.create(MediaType.parse("text/xml"),
                                body.toString()))
                        .header("Authorization", "Basic ${base64("$username-$cac:$oldPassword")}")
                        .header("Zipit-Auth-Token", authToken)
                        .header("Accept", "text/xml")
                        .tag(tag)
                        .build()
                        .also { call(it) }
                        .let {
                        }
            }, callback)

    /**
     * Posts an empty text/xml body; the callback receives the "url" attribute of the parsed
     * response.
     */
    fun forgotAsync(host: String, callback: Callback<String>, tag: Any?) =
            reportUi(deferIo {
                Request.Builder()
                        .url("$host/Device/ForgotPassword")
                        .header("Accept", "text/xml")
                        .post(RequestBody.create(MediaType.parse("text/xml"), ""))
                        .tag(tag)
                        .build()
                        .let { call(it) }
                        .let { xmlParse(it) }
                        .let { it.getAttribute("url") }
            }, callback)
}
