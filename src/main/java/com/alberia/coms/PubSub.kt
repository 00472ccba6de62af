package com.alberia.coms

import com.c.a.q
import com.c.a.z
import com.alberia.coms.request.MessageIds
import com.alberia.rxbridge.deferIo

class PubSub(http: Http) : Api(http) {
	/**
	 * Delivers a simple true or false status, true on status ok, else false.
	 */
	fun subscribeAsync(node: String, batchId: String, callback: Callback<Boolean>, tag: Any? = null) =
			reportInUI(deferIo {
				// The cast succeeds only because responseToResult below yields a Boolean; a result
				// of any other type would throw ClassCastException.
				http.request(path = "/Pubsub/Subscribe",
						xml = buildSubscribeXml(node, batchId),
						tag = tag,
						responseToResult = { it.isStatusOk() }) as Boolean
			}, callback)

	fun buildSubscribeXml(node: String, batchId: String): z = xmlDoc("pubsubrequest").apply {
		b("node", node)
		b("batch", batchId)
	}

	/**
	 * The status compares case-insensitively, so "OK" also counts as success; any other status
	 * gives false.
	 */
	fun String.isStatusOk() = q.a(this, true).g("status").t().equals("ok", ignoreCase = true)

	/**
	 * Logoff is sent as a subscription to the account region's logoff node, with the account's
	 * message id as the batch.
	 */
	fun logoffAsync(callback: Callback<Boolean>) = subscribeAsync("/${http.account.region}/global/logoff",
			MessageIds.forAccount(http.account), callback)

}
