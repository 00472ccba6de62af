/*
 * Sends a search term and batch id as XML to the pubsub search path. The result is true only when
 * the reply's status child reads ok, in any letter case.
 */
package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.rxbridge.deferIo
import okhttp3.OkHttpClient

/**
 * Lets you search for particular items.
 */

class Search(client: OkHttpClient, account: AccountSession) : Api(client, account) {

	fun searchAsync(search: String, batchId: String, callback: Callback<Boolean>, tag: Any? = null) =
			reportInUI(deferIo {
				val xml = xmlDoc("searchrequest").apply {
					addAttribute("search", search)
					addAttribute("batch", batchId)
				}
				http.request(path = "/Pubsub/Search", xml = xml, tag = tag,
						responseToResult = { xmlParse(it).gotoChild("status").getText().equals("ok", ignoreCase = true) }) as Boolean
			}, callback)
}
