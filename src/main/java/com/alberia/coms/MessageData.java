/*
 * Carries one outgoing message's details from request to dispatcher. The fields are final, but the
 * attachments list is stored as passed, so it is the caller's own list. secondary selects the
 * group send path.
 */
package com.alberia.coms;

import com.alberia.db.item.Chatter;
import com.alberia.db.item.Message2;
import com.alberia.db.item.UploadAttachment;

import java.util.List;

public class MessageData {

    public final boolean secondary;

    public final Chatter recipient;

    public final String text;

    public final Message2 message;

    public final List<UploadAttachment> attachments;

    public MessageData(boolean secondary, Chatter recipient, String text, Message2 message, List<UploadAttachment> attachments) {
        this.secondary = secondary;
        this.recipient = recipient;
        this.text = text;
        this.message = message;
        this.attachments = attachments;
    }

}
