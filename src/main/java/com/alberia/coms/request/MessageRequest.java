/*
 * Builds a chat messagerequest element from the constructor's values, which writeTo writes
 * unchanged. The element has a fixed messagetype, batch and recipient attributes, optional sender
 * and reply attributes, and acknowledgement and expiry settings. An optional attachments list and
 * the message text follow as children.
 */
package com.alberia.coms.request;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

class MessageRequest implements XmlWritable
{
    private final String        to;
    private final String        sendTo;
    private final String        replyTo;
    private final String        sendName;
    private final String        text;
    private final String        batch;
    private       boolean       wantAcks;
    private       int           expirationMinutes;
    private final List<String> attachments;

    public MessageRequest(
        final String to,
        final String sendTo,
        final String replyTo,
        final String sendName,
        final String text,
        final String batch,
        final boolean wantAcks,
        final int expirationMinutes,
        final List<String> attachments)
    {
        this.to = to;
        this.sendTo = sendTo;
        this.replyTo = replyTo;
        this.sendName = sendName;
        this.text = text;
        this.batch = batch;
        this.wantAcks = wantAcks;
        this.expirationMinutes = expirationMinutes;
        this.attachments = attachments;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "messagerequest");
        serializer.attribute("", "messagetype", "chat");
        serializer.attribute("", "batch", this.batch);
        serializer.attribute("", "to", this.to);
        // sendTo, sendName and replyTo must be non-null. An empty string means the attribute is
        // left out, so the receiver sees no sendto, sendname or replyto at all rather than an
        // empty value.
        if (this.sendTo.length() > 0)
        {
            serializer.attribute("", "sendto", this.sendTo);
        }
        if (this.sendName.length() > 0)
        {
            serializer.attribute("", "sendname", this.sendName);
        }
        if (this.replyTo.length() > 0)
        {
            serializer.attribute("", "replyto", this.replyTo);
        }
        // XmlSerializer accepts attributes only before a tag's first child, so every attribute is
        // set here before attachments and text are opened.
        serializer.attribute("", "wantacks", MessageXmlBuilder.booleanToString(this.wantAcks));
        serializer.attribute("", "expirationminutes", String.valueOf(this.expirationMinutes));

        // A null or empty list writes no attachments wrapper. Otherwise each ID becomes one
        // attachment child, in list order.
        if (this.attachments != null && this.attachments.size() > 0)
        {
            serializer.startTag("", "attachments");
            for (final String attachmentId : this.attachments)
            {
                serializer.startTag("", "attachment");
                serializer.text(attachmentId);
                serializer.endTag("", "attachment");
            }
            serializer.endTag("", "attachments");
        }

        // The text element always comes last, after any attachments, and then the request is
        // closed.
        serializer.startTag("", "text");
        serializer.text(this.text);
        serializer.endTag("", "text");
        serializer.endTag(null, "messagerequest");
    }
}
