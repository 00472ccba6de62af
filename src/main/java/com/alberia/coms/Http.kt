package com.alberia.coms

import com.mycila.xmltool.XMLTag
import com.alberia.coms.items.AccountSession
import com.alberia.coms.request.AuthenticationException
import com.alberia.coms.request.ComsException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.net.HttpURLConnection

/**
 * Posts XML requests to the account's server and hands the reply body to a parser. The URL is
 * the account's endpoint plus the path; every request carries the account's Zipit security token
 * and asks for text/xml.
 */
class Http(private val client: OkHttpClient, val account: AccountSession) {

    fun newRequest(path: String): Request.Builder = Request.Builder()
            .url(account.endpoint + path)
            .header("Zipit-Auth-Token", account.device?.securityToken ?: "")
            .header("Accept", "text/xml")

    /**
     * Runs the call on the calling thread. 401 becomes AuthenticationException and any other
     * unsuccessful status a ComsException carrying the code; otherwise the body is returned.
     */
    fun execute(builder: Request.Builder, tag: Any?): String {
        val response = client.newCall(builder.tag(tag).build()).execute()
        return response.use {
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw AuthenticationException("Incorrect authentication challenge")
            if (!response.isSuccessful) throw ComsException("Bad response: ${response.code()}")
            response.body()?.string() ?: ""
        }
    }

    fun <T> fetch(path: String, body: String = "", tag: Any?, responseToResult: (String) -> T): T =
            responseToResult(execute(newRequest(path)
                    .post(RequestBody.create(MediaType.parse("text/xml"), body)), tag))

    fun <T> request(path: String, xml: XMLTag, tag: Any?, responseToResult: (String) -> T): T =
            fetch(path, xml.toString(), tag, responseToResult)

    fun <T> request(path: String, tag: Any?, responseToResult: (String) -> T): T =
            fetch(path, "", tag, responseToResult)

    fun <T> post(path: String, xml: XMLTag, tag: Any?, responseToResult: (String) -> T): T =
            request(path, xml, tag, responseToResult)

    fun <T> post(path: String, tag: Any?, responseToResult: (String) -> T): T =
            request(path, tag, responseToResult)

    fun send(path: String, xml: XMLTag, tag: Any?) {
        request(path, xml, tag) { }
    }

    fun post(path: String, xml: XMLTag, tag: Any?) = send(path, xml, tag)
}
