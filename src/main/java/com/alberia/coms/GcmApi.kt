/*
 * Fetches a sender value from the server's /Device/AndroidGCM endpoint. senderAsync builds an
 * authenticated XML POST and runs it through callForBody on the given OkHttpClient. It then reads
 * the sender attribute from the parsed root.
 */
package com.alberia.coms

import com.alberia.coms.request.ComsException
import com.alberia.rxbridge.deferIo
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class GcmApi(private val client: OkHttpClient) {

    /**
     * use closes the response. A status outside 200–299 throws ComsException carrying the code.
     */
    private fun callForBody(request: Request): String = client.newCall(request).execute().use {
        if (it.isSuccessful) it.body()!!.string()
        else throw ComsException("Bad response: ${it.code()}")
    }

    /**
     * Credentials join username and cac with a hyphen, so user u, cac 12 and password p encode
     * u-12:p. The POST body is empty.
     */
    fun senderAsync(cac: String, username: String, password: String, tag: Any? = null) = deferIo {
        xmlParse(callForBody(Request.Builder()
            .url(ServerSettings.baseUrl(cac, CredentialStore.HOST_SUFFIX) + "/Device/AndroidGCM")
            .post(RequestBody.create(MediaType.parse("text/xml"), ""))
            .header("Authorization", "Basic " + base64("$username-$cac:$password"))
            .header("Accept", "text/xml")
            .tag(tag)
            .build()))
            .getAttribute("sender")
    }
}
