/*
 * Hands out the application-wide OkHttp client held by the Zipit instance.
 */
package com.alberia.coms

import com.alberia.zipitnowmessaging.Zipit
import okhttp3.OkHttpClient

object HttpClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient = Zipit.getInstance().httpClient
}
