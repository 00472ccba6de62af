/*
 * Serializes an acknowledgement as an acknowledgerequest element with a network attribute and a
 * response child, using the stored constructor values when writeTo runs.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class AcknowledgeRequest implements XmlWritable
{
    private final String response;
    private final int    networkMode;
    private final String networkName;

    public AcknowledgeRequest(final String response, final int networkMode, final String networkName)
    {
        this.response = response;
        this.networkMode = networkMode;
        this.networkName = networkName;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "acknowledgerequest");
        // mode 1 reports the given network name, the other known modes report cellular
        switch (this.networkMode)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                serializer.attribute(null, "network", "Cellular");
                break;
            case 1:
                // A null network name is written as an empty attribute. Modes outside 0 to 5 match
                // no case, so the network attribute is left out entirely.
                serializer.attribute(null, "network", this.networkName != null ? this.networkName : "");
                break;
        }
        // The response child is opened only after the network attribute, because XmlSerializer
        // accepts attributes only before a tag's first child or text.
        serializer.startTag(null, "response");
        serializer.text(this.response);
        serializer.endTag(null, "response");
        serializer.endTag(null, "acknowledgerequest");
    }
}
