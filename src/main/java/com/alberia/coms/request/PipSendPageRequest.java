/*
 * Serializes a page to users and groups as a pipsendpagerequest element. The element carries
 * batch, expiry, priority and acknowledgement and reply flags that are always true. Its children
 * follow in a fixed order: recipient lists, attachments, an optional conversation, subject, text,
 * the free-response mode, an optional workflow and the response options. Constructor values are
 * stored and read only when writeTo runs.
 */
package com.alberia.coms.request;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;

class PipSendPageRequest implements XmlWritable
{
    private final String        batch;
    private final String        subject;
    private final List<String> users;
    private final List<String> groups;
    private final List<String> options;
    private final Requirement   freeResponseType;
    private final Priority      priority;
    private final String        text;
    private final long          expirationMinutes;
    private final List<String> attachments;
    private final String        conversation;
    private final String        workflow;

    /**
     * Arguments arrive in a different order from the fields, with users and groups before subject
     * and text, so callers must follow this signature rather than the field list.
     */
    public PipSendPageRequest(
        final String batch,
        final List<String> users,
        final List<String> groups,
        final String subject,
        final String text,
        final Requirement freeResponseType,
        final List<String> options,
        final Priority priority,
        final long expirationMinutes,
        final List<String> attachments,
        final String conversation,
        final String workflow)
    {
        this.batch = batch;
        this.subject = subject;
        this.users = users;
        this.groups = groups;
        this.options = options;
        this.freeResponseType = freeResponseType;
        this.priority = priority;
        this.text = text;
        this.expirationMinutes = expirationMinutes;
        this.attachments = attachments;
        this.conversation = conversation;
        this.workflow = workflow;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag("", "pipsendpagerequest");
        serializer.attribute("", "messagetype", "page");
        serializer.attribute("", "batch", this.batch);
        // expirationMinutes is a long written as its decimal string. For example, 1440 gives
        // expirationminutes="1440".
        serializer.attribute("", "expirationminutes", String.valueOf(this.expirationMinutes));
        // Unlike MessageRequest, wantacks and wantreplies are fixed to "true" here whatever the
        // caller passes.
        serializer.attribute("", "wantacks", "true");
        serializer.attribute("", "wantreplies", "true");
        String pageLevel = "";
        // priority must be non-null, since switching on a null enum throws NullPointerException. A
        // value with no case here leaves pageLevel as an empty string, so the attribute is still
        // written, but empty.
        switch (this.priority)
        {
            case MAILBOX:
                pageLevel = "Mailbox";

                break;
            case NORMAL:
                pageLevel = "Normal";

                break;
            case HIGH:
                pageLevel = "High";

                break;
            case MAYDAY:
                pageLevel = "Mayday";
        }
        serializer.attribute("", "priority", pageLevel);

        // Each non-empty list gets a wrapper element with one child per entry. A null or empty
        // users, attachments or groups list writes nothing at all.
        if (this.users != null && this.users.size() > 0)
        {
            serializer.startTag("", "users");
            for (final String user : this.users)
            {
                serializer.startTag("", "user");
                serializer.text(user);
                serializer.endTag("", "user");
            }
            serializer.endTag("", "users");
        }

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

        if (this.groups != null && this.groups.size() > 0)
        {
            serializer.startTag("", "groups");
            for (final String group : this.groups)
            {
                serializer.startTag("", "group");
                serializer.text(group);
                serializer.endTag("", "group");
            }
            serializer.endTag("", "groups");
        }

        // Conversation and workflow are left out when null or empty, while subject and text are
        // always written.
        if (this.conversation != null && this.conversation.length() > 0)
        {
            serializer.startTag("", "conversation");
            serializer.text(this.conversation);
            serializer.endTag("", "conversation");
        }
        serializer.startTag("", "subject");
        serializer.text(this.subject);
        serializer.endTag("", "subject");
        serializer.startTag("", "text");
        serializer.text(this.text);
        serializer.endTag("", "text");

        String freeType = "";
        // freeResponseType must also be non-null. Any value with no case here writes an empty
        // freeresponse element rather than omitting it.
        switch (this.freeResponseType)
        {
            case OPTIONAL:
                freeType = "optional";

                break;
            case REQUIRED:
                freeType = "required";

                break;
        }

        serializer.startTag("", "freeresponse");
        serializer.text(freeType);
        serializer.endTag("", "freeresponse");

        if (this.workflow != null && this.workflow.length() > 0)
        {
            serializer.startTag("", "workflow");
            serializer.text(this.workflow);
            serializer.endTag("", "workflow");
        }

        // The options wrapper is always written, so a null or empty list still produces an empty
        // options element.
        serializer.startTag("", "options");
        if (this.options != null)
        {
            for (final String option : this.options)
            {
                serializer.startTag("", "option");
                serializer.text(option);
                serializer.endTag("", "option");
            }
        }
        serializer.endTag("", "options");
        serializer.endTag("", "pipsendpagerequest");
    }
}
