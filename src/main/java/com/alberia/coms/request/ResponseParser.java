/*
 * Reads server replies that arrive as DOM documents, with one static method per reply kind. Each
 * method walks the document's top-level nodes and looks for one whose name matches the expected
 * response element, ignoring case. It then reads the status either from a status child element or
 * from a status attribute. Boolean checks return false when nothing matches, while the parsers
 * return records or null, or throw. Exceptions raised inside any method are rethrown as
 * MessageException. The attachment parsers share private helpers that pull named child values out
 * of the matched element.
 */
package com.alberia.coms.request;

import com.alberia.coms.message.DetailsRecord;
import com.alberia.coms.message.ListMessage;
import com.alberia.coms.message.RecipientsMessage;
import com.alberia.coms.message.StringListsMessage;
import com.alberia.coms.message.StringTriple;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.util.NodeLists;

import java.util.LinkedList;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ResponseParser
{
    /**
     * Element and attribute names of the reply format. All comparisons use equalsIgnoreCase, so
     * "OK" and "ok" both count as success.
     */
    private static final String           COMPLETE_ATTACHMENT_RESPONSE = "completeattachmentresponse";
    private static final String           ACKNOWLEDGE_RESPONSE         = "acknowledgeresponse";
    private static final String           ATTACHMENT_ID                = "attachmentid";
    private static final String           DOWNLOAD_URL                 = "downloadurl";
    private static final String           DOWNLOAD_ATTACHMENT_RESPONSE = "downloadattachmentresponse";
    private static final String           ENCRYPTION_KEY               = "encryptionkey";
    private static final String           FORBIDDEN_GROUP              = "forbiddengroup";
    private static final String           FORBIDDEN_USER               = "forbiddenuser";
    private static final String           GROUP                        = "group";
    private static final String           LAST_NAME                    = "lastname";
    private static final String           FIRST_NAME                   = "firstname";
    private static final String           MESSAGE_RESPONSE             = "messageresponse";
    private static final String           OK                           = "ok";
    private static final String           PIP_RESPONSE                 = "pipresponse";
    private static final String           PUBSUB_RESPONSE              = "pubsubresponse";
    private static final String           RAP_RESPONSE                 = "rapresponse";
    private static final String           RESEND_RESPONSE              = "resendresponse";
    private static final String           SEARCH_RESPONSE              = "searchresponse";
    private static final String           START_ATTACHMENT_RESPONSE    = "startattachmentresponse";
    private static final String           STATUS                       = "status";
    private static final String           UPLOAD_ATTACHMENT_RESPONSE   = "uploadattachmentresponse";
    private static final String           UPLOAD_URL                   = "uploadurl";
    private static final String           URL                          = "url";
    private static final String           CONTENT_TYPE                 = "contenttype";
    private static final String           CONTENT_MD5                  = "contentmd5";
    private static final String           USER                         = "user";
    private static final String           USER_NAME                    = "username";
    private static final String           WIPE_RESPONSE                = "wiperesponse";

    /**
     * Used only by isMessageAccepted, to record a parse failure before rethrowing.
     */
    private static final Logger LOG = Logger.getLogger(ResponseParser.class);

    /**
     * Scans only the direct children of the given element and returns the raw text of the first
     * one named attachmentid, in any case. A missing child throws MessageException, which the
     * calling parser catches and wraps again.
     */
    private static String getAttachmentId(final Node element) throws MessageException
    {
        for (final Node child : NodeLists.asList(element.getChildNodes()))
        {
            if (child.getNodeName().equalsIgnoreCase(ATTACHMENT_ID))
            {
                return child.getTextContent();
            }
        }

        throw new MessageException("Missing attachment ID");
    }

    /**
     * Same scan as getAttachmentId, but the MD5 text is trimmed, so whitespace around the value
     * never reaches the caller. The other getters return their text untrimmed.
     */
    private static String getContentMd5(final Node element) throws MessageException
    {
        for (final Node child : NodeLists.asList(element.getChildNodes()))
        {
            if (child.getNodeName().equalsIgnoreCase(CONTENT_MD5))
            {
                return child.getTextContent().trim();
            }
        }

        throw new MessageException("Missing content md5");
    }

    /**
     * Returns the first downloadurl child's text as it is. Used only by parseDownloadAttachment.
     */
    private static String getDownloadUrl(final Node element) throws MessageException
    {
        for (final Node child : NodeLists.asList(element.getChildNodes()))
        {
            if (child.getNodeName().equalsIgnoreCase(DOWNLOAD_URL))
            {
                return child.getTextContent();
            }
        }

        throw new MessageException("Missing download URL");
    }

    /**
     * Returns the raw text of the first encryptionkey child. Both attachment parsers split it on
     * ':' themselves.
     */
    private static String getEncryptionKey(final Node element) throws MessageException
    {
        for (final Node child : NodeLists.asList(element.getChildNodes()))
        {
            if (child.getNodeName().equalsIgnoreCase(ENCRYPTION_KEY))
            {
                return child.getTextContent();
            }
        }

        throw new MessageException("Missing encryption key");
    }

    /**
     * Called by parseUploadAttachment only after the status attribute has been checked.
     */
    private static String getUploadUrl(final Node element) throws MessageException
    {
        for (final Node child : NodeLists.asList(element.getChildNodes()))
        {
            if (child.getNodeName().equalsIgnoreCase(UPLOAD_URL))
            {
                return child.getTextContent();
            }
        }

        throw new MessageException("Missing upload URL");
    }

    /**
     * Success means a top-level acknowledgeresponse with a status child element whose text is ok.
     * Every acknowledgeresponse is inspected, and finding none, or none with such a status, yields
     * false rather than an error.
     */
    public static boolean isAcknowledged(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(ACKNOWLEDGE_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        // getTextContent returns all descendant text untrimmed, so a status
                        // written as " ok " with spaces does not match.
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Unlike isAcknowledged, the status is read from an attribute of completeattachmentresponse.
     * The method never returns false: no matching node, or only nodes whose status is not ok, ends
     * in a thrown MessageException.
     */
    public static boolean isAttachmentComplete(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(COMPLETE_ATTACHMENT_RESPONSE)
                    && child.getAttributes().getNamedItem(STATUS).getTextContent().equalsIgnoreCase(OK))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            throw new MessageException(e);
        }

        throw new MessageException("Complete attachment response invalid");
    }

    /**
     * Maps the reply onto a DetailsRecord. The two parts of the encryption key go to subtitle and
     * body, the download URL to title and the trimmed MD5 to footer.
     */
    public static DetailsRecord parseDownloadAttachment(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(DOWNLOAD_ATTACHMENT_RESPONSE))
                {
                    final Node statusNode = child.getAttributes().getNamedItem(STATUS);
                    // A missing status attribute throws NullPointerException, and a status that is
                    // not ok throws here. Both reach the catch below, which wraps them through
                    // MessageException(Exception) and so reuses the caught exception's message.
                    if (!statusNode.getTextContent().equalsIgnoreCase(OK))
                    {
                        throw new MessageException("Download attachment response not OK: "
                            + statusNode.getTextContent());
                    }

                    final DetailsRecord result = new DetailsRecord();
                    // The key is split on every ':' and only the first two parts are kept. For
                    // example, "a:b" gives subtitle "a" and body "b", "a:b:c" drops "c", and a key
                    // with no ':' throws ArrayIndexOutOfBoundsException, reported as
                    // MessageException.
                    final String[] encryptionKey = getEncryptionKey(child).split(":");
                    result.subtitle = encryptionKey[0];
                    result.body = encryptionKey[1];
                    result.title = getDownloadUrl(child);
                    result.footer = getContentMd5(child);

                    return result;
                }
            }
        }
        catch (Exception e)
        {
            throw new MessageException(e);
        }

        // Reached only when no top-level node is a downloadattachmentresponse.
        throw new MessageException("Download attachment response invalid");
    }

    /**
     * Same status-child check as isAcknowledged, applied to messageresponse. This is the only
     * method here that logs the failure before rethrowing.
     */
    public static boolean isMessageAccepted(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(MESSAGE_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            LOG.error(e);

            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Returns null when the document has no pipresponse node. Otherwise the record is built from
     * the first pipresponse only, because the loop breaks after it.
     */
    public static StringListsMessage parsePipForbidden(final Document response) throws MessageException
    {
        try
        {
            StringListsMessage list = null;

            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(PIP_RESPONSE))
                {
                    list = new StringListsMessage();
                    // Forbidden users go to secondList and forbidden groups to firstList. Both
                    // start empty, so a reply that lists none gives empty lists rather than null.
                    list.secondList = new LinkedList<String>();
                    list.firstList = new LinkedList<String>();
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS))
                        {
                            // A status child that is not ok leaves enabled untouched rather than
                            // clearing it. Child names other than these three are ignored.
                            if (grandchild.getTextContent().equalsIgnoreCase(OK))
                            {
                                list.enabled = true;
                            }
                        }
                        else if (grandchild.getNodeName().equalsIgnoreCase(FORBIDDEN_USER))
                        {
                            list.secondList.add(grandchild.getTextContent());
                        }
                        else if (grandchild.getNodeName().equalsIgnoreCase(FORBIDDEN_GROUP))
                        {
                            list.firstList.add(grandchild.getTextContent());
                        }
                    }
                    break;
                }
            }
            return list;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Collects the text of every group child of the first pipresponse, in document order. A null
     * result means there was no pipresponse, while an empty list means one with no groups. Status
     * children are not read here.
     */
    public static ListMessage parsePipGroups(final Document response) throws MessageException
    {
        try
        {
            ListMessage list = null;

            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(PIP_RESPONSE))
                {
                    list = new ListMessage();
                    list.items = new LinkedList<String>();
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(GROUP))
                        {
                            list.items.add(grandchild.getTextContent());
                        }
                    }
                    break;
                }
            }
            return list;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Builds one PageUserRecipient per user child of the first pipresponse and sets flag when a
     * status child reads ok. Returns null if no pipresponse exists.
     */
    public static RecipientsMessage parsePipUsers(final Document response) throws MessageException
    {
        try
        {
            RecipientsMessage list = null;

            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(PIP_RESPONSE))
                {
                    list = new RecipientsMessage();
                    list.recipients = new LinkedList<PageUserRecipient>();
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS))
                        {
                            if (grandchild.getTextContent().equalsIgnoreCase(OK))
                            {
                                list.flag = true;
                            }
                        }
                        else if (grandchild.getNodeName().equalsIgnoreCase(USER))
                        {
                            final PageUserRecipient recipient = new PageUserRecipient();

                            // Each name attribute is optional, and a missing lastname, username or
                            // firstname becomes an empty string rather than null. For example, a
                            // user with only username="x" yields last name "", username "x" and
                            // first name "".
                            final Node lastNameNode = grandchild.getAttributes().getNamedItem(LAST_NAME);
                            recipient.setLastName(lastNameNode != null ? lastNameNode.getTextContent() : "");

                            final Node userNameNode = grandchild.getAttributes().getNamedItem(USER_NAME);
                            recipient.setUsername(userNameNode != null ? userNameNode.getTextContent() : "");

                            final Node firstNameNode = grandchild.getAttributes().getNamedItem(FIRST_NAME);
                            recipient.setFirstName(firstNameNode != null ? firstNameNode.getTextContent() : "");

                            list.recipients.add(recipient);
                        }
                    }
                    break;
                }
            }
            return list;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Status-child check for pipresponse. Unlike parsePipForbidden and parsePipUsers, it inspects
     * every pipresponse node, not just the first.
     */
    public static boolean isPipOk(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(PIP_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Status-child check for pubsubresponse, following the same pattern.
     */
    public static boolean isPubsubOk(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(PUBSUB_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Returns the url attribute of the first rapresponse that has one. If no rapresponse has it,
     * or there is no rapresponse, the result is an empty string and never null.
     */
    public static String getRapUrl(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(RAP_RESPONSE))
                {
                    final Node urlNode = child.getAttributes().getNamedItem(URL);
                    if (urlNode != null)
                    {
                        final String result = urlNode.getTextContent();
                        return result != null ? result : "";
                    }
                }
            }

            return "";
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }

    /**
     * Status-child check for resendresponse. On failure the MessageException carries only the
     * fixed reason, not the original exception as its cause.
     */
    public static boolean isResendOk(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(RESEND_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message");
        }
    }

    /**
     * Status-child check for searchresponse, with the same failure handling as isResendOk.
     */
    public static boolean isSearchOk(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(SEARCH_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message");
        }
    }

    /**
     * Finds the first startattachmentresponse whose status attribute is ok. It returns the two key
     * parts as first and second and the attachment ID as third, or null if there is none.
     */
    public static StringTriple parseStartAttachment(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(START_ATTACHMENT_RESPONSE)
                    && child.getAttributes().getNamedItem(STATUS).getTextContent().equalsIgnoreCase("ok"))
                {
                    final StringTriple result = new StringTriple();
                    // The key is split the same way as in parseDownloadAttachment. For example,
                    // "a:b" gives first "a" and second "b".
                    final String[] encryptionKey = getEncryptionKey(child).split(":");
                    result.first = encryptionKey[0];
                    result.second = encryptionKey[1];
                    result.third = getAttachmentId(child);

                    return result;
                }
            }

            return null;
        }
        catch (Exception e)
        {
            throw new MessageException(e);
        }
    }

    /**
     * Returns the upload URL from the first uploadattachmentresponse. A status that is not ok, a
     * missing upload URL or a document with no such node all end in MessageException.
     */
    public static String parseUploadAttachment(final Document response) throws MessageException
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(UPLOAD_ATTACHMENT_RESPONSE))
                {
                    if (child.getAttributes().getNamedItem(STATUS).getTextContent().equalsIgnoreCase("ok"))
                    {
                        return getUploadUrl(child);
                    }
                    else
                    {
                        // Caught just below and wrapped again, keeping the same message.
                        throw new MessageException("Status not OK");
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new MessageException(e);
        }
        throw new MessageException("Upload attachment response invalid");
    }

    /**
     * Lombok's SneakyThrows lets MessageException escape without a throws clause, so the compiler
     * does not make callers handle it, even though failures are rethrown as in the other status
     * checks.
     */
    @SneakyThrows
    public static boolean isWipeOk(final Document response)
    {
        try
        {
            for (final Node child : NodeLists.asList(response.getChildNodes()))
            {
                if (child.getNodeName().equalsIgnoreCase(WIPE_RESPONSE))
                {
                    for (final Node grandchild : NodeLists.asList(child.getChildNodes()))
                    {
                        if (grandchild.getNodeName().equalsIgnoreCase(STATUS)
                            && grandchild.getTextContent().equalsIgnoreCase(OK))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        catch (Exception e)
        {
            throw new MessageException("Unable to parse message", e);
        }
    }
}
