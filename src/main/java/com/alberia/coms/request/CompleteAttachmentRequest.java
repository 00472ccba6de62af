/*
 * Writes one empty completeattachmentrequest element with the attachment id as an attribute;
 * MessageXmlBuilder.serialize drives it to produce the body posted to the complete-attachment
 * endpoint.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class CompleteAttachmentRequest implements XmlWritable {
	String attachmentId;

	public CompleteAttachmentRequest(String attachId) {
		this.attachmentId = attachId;
	}

	@Override
	public void writeTo(XmlSerializer rqTag) throws IOException {
		rqTag.startTag(null, "completeattachmentrequest");
		rqTag.attribute("", "attachmentid", attachmentId);
		rqTag.endTag(null, "completeattachmentrequest");
	}
}
