/*
 * Parses an XML response string and builds a PrivateXml.Info from its bucket, key and region
 * attributes.
 */
package com.alberia.coms

object InfoParser : (String) -> PrivateXml.Info {
  override fun invoke(response: String): PrivateXml.Info {
    val xml = xmlParse(response)

    return PrivateXml.Info(xml.getAttribute("bucket"), xml.getAttribute("key"), xml.getAttribute("region"))
  }
}
