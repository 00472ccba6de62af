/*
 * Subscribes to a pubsub node by sending an XML request that carries the node and batch id, and
 * turns the XML reply into a boolean. The request runs inside deferIo and its result is passed to
 * callback through reportInUI. logoffAsync reuses the same subscribe path with a logoff node built
 * from the account's cac and a batch id taken from the device.
 */
package com.alberia.coms

import com.mycila.xmltool.XMLDoc
import com.mycila.xmltool.XMLTag
import com.alberia.coms.request.MessageIds
import com.alberia.rxbridge.deferIo

class PubSub(http: Http) : Api(http) {
	/**
	 * Delivers a simple true or false status, true on status ok, else false.
	 */
	fun subscribeAsync(node: String, batchId: String, callback: Callback<Boolean>, tag: Any? = null) =
			reportInUI(deferIo {
				http.request(path = "/Pubsub/Subscribe",
						xml = buildSubscribeXml(node, batchId),
						tag = tag,
						responseToResult = { it.isStatusOk() }) as Boolean
			}, callback)

	fun buildSubscribeXml(node: String, batchId: String): XMLTag = xmlDoc("pubsubrequest").apply {
		addAttribute("node", node)
		addAttribute("batch", batchId)
	}

	/**
	 * Parses the reply as XML and gives true only when the status child's text is ok in any letter
	 * case, so OK also counts.
	 */
	fun String.isStatusOk() = XMLDoc.from(this, true).gotoChild("status").getText().equals("ok", ignoreCase = true)

	fun logoffAsync(callback: Callback<Boolean>) = subscribeAsync("/${http.account.cac}/global/logoff",
			MessageIds.forAccount(http.account.device), callback)

}
