/*
 * Writes one empty downloadattachmentrequest element whose attributes hold the attachment id and
 * the message id; serialize turns it into the body downloadAttachment posts. The constructor takes
 * the attachment id first.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class DownloadAttachmentRequest implements XmlWritable {
	private String messageId;
	private String attachmentId;

	public DownloadAttachmentRequest(String attachId, String messageId) {
		this.attachmentId = attachId;
		this.messageId = messageId;
	}

	@Override
	public void writeTo(XmlSerializer rqTag) throws IOException {
		rqTag.startTag(null, "downloadattachmentrequest");
		rqTag.attribute("", "attachmentid", attachmentId);
		rqTag.attribute("", "messageid", messageId);
		rqTag.endTag(null, "downloadattachmentrequest");
	}
}
