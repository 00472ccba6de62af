package com.alberia.coms

import android.util.Base64
import com.mycila.xmltool.XMLDoc
import com.mycila.xmltool.XMLTag
import com.alberia.zipitnowmessaging.Zipit
import org.apache.log4j.Logger

internal val xmlLog = Logger.getLogger(Http::class.java)

internal fun xmlParse(s: String): XMLTag = parseXml(s)

@JvmName("xmlParseString")
internal fun String.xmlParse(): XMLTag = parseXml(this)

internal fun xmlDoc(s: String): XMLTag = createXmlDoc(s)

internal fun base64(s: String): String = encodeBase64(s)

private fun createXmlDoc(s: String): XMLTag {
    return XMLDoc.newDocument(true).addRoot(s)
}

private fun parseXml(s: String): XMLTag {
    return XMLDoc.from(s, true)
}

private fun encodeBase64(s: String): String {
    // Encodes with Zipit.UTF8_CHARSET; NO_WRAP keeps the output on one line with no line
    // breaks, as an HTTP header value needs.
    return Base64.encodeToString(s.toByteArray(Zipit.UTF8_CHARSET), Base64.NO_WRAP)
}
