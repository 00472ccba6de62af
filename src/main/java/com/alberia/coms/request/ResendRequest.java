/*
 * Writes a resendrequest element whose single sendnonresponded attribute is the constructor flag,
 * rendered by MessageXmlBuilder.booleanToString in the same way as in MessageRequest.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class ResendRequest implements XmlWritable
{
    private final boolean sendNonResponded;

    public ResendRequest(final boolean sendNonResponded)
    {
        this.sendNonResponded = sendNonResponded;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "resendrequest");
        serializer.attribute("", "sendnonresponded", MessageXmlBuilder.booleanToString(this.sendNonResponded));
        serializer.endTag(null, "resendrequest");
    }
}
