package com.alberia.coms.request;

import android.util.Xml;

import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML request bodies that PipApiClient posts. Each build method wraps one XmlWritable
 * and hands it to serialize.
 */
public class MessageXmlBuilder {
  private static final String CONVERSATION = "conversation"; //$NON-NLS-1$
  private static final String WORKFLOW = "workflow"; //$NON-NLS-1$
  private static final String SECURITY_VERSION = "securityversion"; //$NON-NLS-1$
  private static final String NETWORK = "network"; //$NON-NLS-1$

  private static final String ATTACHMENT = "attachment"; //$NON-NLS-1$
  private static final String TIMESTAMP = "timestamp"; //$NON-NLS-1$

  private static final String FALSE_STRING = "false"; //$NON-NLS-1$
  private static final String TRUE_STRING = "true"; //$NON-NLS-1$
  private static final String START_ATTACHMENT_REQUEST = "startattachmentrequest"; //$NON-NLS-1$
  private static final String COMPLETE_ATTACHMENT_REQUEST = "completeattachmentrequest"; //$NON-NLS-1$

  private static final Logger LOGGER =
      Logger.getLogger(MessageXmlBuilder.class);

  static String booleanToString(boolean value) {
    String result;
    if (value) {
      result = TRUE_STRING;
    } else {
      result = FALSE_STRING;
    }

    return result;
  }

  // @formatter:off
  /**
   * <code>
   * <completeattachmentrequest attachmentid="" />
   * </code>
   *
   * @param id the attachment id
   * @return the XML document
   * @throws XmlPullParserException error during document serialization.
   */
  // @formatter:on
  public static String buildCompleteAttachment(String id)
      throws XmlPullParserException {
    CompleteAttachmentRequest request = new CompleteAttachmentRequest(id);
    return serialize(request, "complete attachment");
  }

  /**
   * Serializes an {@link XmlWritable} object into a string.
   * 
   * @param request The object to serialize
   * @param thingName The name of the thing to be serialized
   * @return The serialized object as a string
   * @throws XmlPullParserException if there is a problem with the XML parser
   */
  public static String serialize(XmlWritable request, String thingName)
      throws XmlPullParserException {
    // fail always throws, so this empty value is never returned after a caught error.
    String result = ""; //$NON-NLS-1$
    XmlSerializer rqTag = Xml.newSerializer();
    StringWriter requestWriter = new StringWriter();
    try {
      rqTag.setOutput(requestWriter);
      request.writeTo(rqTag);
      // endDocument closes any open tag and flushes the serializer. Reading the writer before this
      // step could miss buffered output.
      rqTag.endDocument();
      result = requestWriter.toString();
    } catch (IllegalArgumentException e) {
      // thingName is used only in this message and its log line.
      fail("Illegal argument, unable to create " + thingName + " contents"); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (IllegalStateException e) {
      fail("Illegal state, unable to create " + thingName + " contents"); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (IOException e) {
      fail("I/0 error, unable to create " + thingName + " contents"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    return result;
  }

  // @formatter:off
  /**
   * <code>
  <downloadattachmentrequest attachmentid="" messageid=""/>
   * </code>
   * @param id the attachment id
   * @return the XML document
   * @throws XmlPullParserException
   */
  // @formatter:on
  public static String buildDownloadAttachment(String id, String messageId)
      throws XmlPullParserException {
    DownloadAttachmentRequest req = new DownloadAttachmentRequest(id, messageId);
    return serialize(req, "download atatchment request");
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildSendMessage(String to, String sendTo, String replyTo,
      String sendName, String text, String subject, boolean wantAcks,
      int expirationMinutes, List<String> attachments)
      throws XmlPullParserException {
    MessageRequest request = new MessageRequest(to, sendTo, replyTo, sendName, text, subject,
        wantAcks, expirationMinutes, attachments);
    return serialize(request, "send message");
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildSendPage(String messageId, List<String> users, List<String> groups,
      String subject, String text, Requirement freeResponseType, List<String> attachments,
      Priority priority,
      long expirationMinutes, List<String> options, String conversation, String workflow)
      throws XmlPullParserException {
    PipSendPageRequest request = new PipSendPageRequest(messageId, users, groups, subject, text, freeResponseType, attachments, priority,
        expirationMinutes, options, conversation, workflow);

    return serialize(request, "send page");
  }

  // @formatter:off
  /**
   * <code>
   <pippagerequest batch="" />
   * </code>
   * 
   * @param messageId the batch id
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  // @formatter:on
  public static String buildSendPageDetails(String messageId)
      throws XmlPullParserException {
    PipPageRequest request = new PipPageRequest(messageId);
    return serialize(request, "send page details");
  }

  /**
   * @param pageSize the size of the page
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildGroupSearch(String searchText, int pageNumber, int pageSize)
      throws XmlPullParserException {
    GroupSearchRequest request = new GroupSearchRequest(searchText, pageNumber, pageSize);
    return serialize(request, "send paging group search");
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildParameterRequest()
      throws XmlPullParserException {
    PipParameterRequest request = new PipParameterRequest();
    return serialize(request, "send paging parameter");
  }

  /**
   * @param resendUnread whether to resend unread messages
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildResendRequest(boolean resendUnread)
      throws XmlPullParserException {
    ResendRequest request = new ResendRequest(resendUnread);
    return serialize(request, "resend messages");
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildPageResponse(String response, int network, String networkName)
      throws XmlPullParserException {
    AcknowledgeRequest request = new AcknowledgeRequest(response, network, networkName);
    return serialize(request, "page response");
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildPubsubSubscribe(String size, String nodeName)
      throws XmlPullParserException {
    PubSubRequest request = new PubSubRequest(size, nodeName);
    return serialize(request, "pubsub subscribe");
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildStartAttachment(String fileName, String contentType, long fileSize)
      throws XmlPullParserException {
    // fileSize is a long, so sizes above 2147483647 bytes still fit.
    StartAttachmentRequest request = new StartAttachmentRequest(fileName, contentType, fileSize);
    return serialize(request, "starting attachment");
  }

  /**
   * Logs and throws a parser exception.
   * 
   * @param errorMessage The error message
   * @throws XmlPullParserException Always thrown
   */
  private static void fail(String errorMessage)
      throws XmlPullParserException {
    LOGGER.error(errorMessage);
    throw new XmlPullParserException(errorMessage);
  }

  /**
   * @return the XML message
   * @throws XmlPullParserException error during document serialization.
   */
  public static String buildUploadAttachment(String attachId, String contentMD5)
      throws XmlPullParserException {
    UploadAttachmentRequest request = new UploadAttachmentRequest(attachId, contentMD5);
    return serialize(request, "upload attachment url");
  }


}
