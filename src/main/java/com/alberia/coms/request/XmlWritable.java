/*
 * Contract for request objects that write their own element into a shared XmlSerializer; serialize
 * supplies the output and ends the document.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

interface XmlWritable {
	public void writeTo(XmlSerializer rqTag) throws IOException;
}
