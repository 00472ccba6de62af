/*
 * Reads, adds and removes blocked SMS numbers. A read parses each number element's text into a
 * Long. Adds and removes send the same XML built by buildBlacklistXml and differ only in path.
 */
package com.alberia.coms

import com.mycila.xmltool.XMLDocumentException
import com.alberia.rxbridge.deferIo

class Sms(http: Http) : Api(http) {
	/**
	* This deals with blocked numbers.
	*/

	fun getBlacklistAsync(callback: Callback<List<Long>>, tag: Any?) =
			reportInUI(deferIo {
				http.fetch(path = "/Message/SmsBlacklist",
						tag = tag,
						responseToResult = { it.parseBlacklist() }
				) as List<Long>
			}, callback)

	fun addBlacklistAsync(numbers: List<Long>, callback: Callback<Unit>, tag: Any?) =
			reportInUI(deferIo {
				http.send(path = "/Message/SmsBlacklist",
						xml = numbers.buildBlacklistXml(),
						tag = tag
				)
			}, callback)

	fun removeBlacklistAsync(numbers: List<Long>, callback: Callback<Unit>, tag: Any?) =
			reportInUI(deferIo {
				http.send(path = "/Message/SmsBlacklistDelete",
						xml = numbers.buildBlacklistXml(),
						tag = tag)
			}, callback)

	/**
	 * Only XMLDocumentException is caught here, so text inside a number element that does not
	 * parse as a Long is not turned into an empty list.
	 */
	fun String.parseBlacklist(): List<Long> =
			try {
				// An XMLDocumentException thrown while parsing yields an empty list, so callers cannot tell a parse
				// failure from an empty blacklist.
				xmlParse(this).gotoChild("numbers").getChilds("number").map { it.getText().toLong() }
			} catch (e: XMLDocumentException) {
				emptyList()
			}

	/**
	 * Inside apply, this is the tag, so the this@buildBlacklistXml label is needed to loop over
	 * the list instead.
	 */
	fun List<Long>.buildBlacklistXml() = xmlDoc("blacklist").addTag("numbers").apply {
		for (number in this@buildBlacklistXml)
			// Each number is written as plain decimal text, so 5551234 becomes the text 5551234.
			addTag("number").addText(number.toString())
	}
}
