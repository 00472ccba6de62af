/*
 * Issues synchronous XML-over-HTTP calls to the per-account messaging service: each public method
 * builds a request body with MessageXmlBuilder, sends it through post, parses the reply into a DOM
 * with parseXml and hands the document to ResponseParser for a flag or a result object. post
 * derives the URL from the credentials' account code, sends the security token as a header and
 * maps HTTP status codes to this package's exceptions. The class keeps no state beyond its logger;
 * callers supply the OkHttpClient and credentials on every call.
 */
package com.alberia.coms.request;

import com.alberia.coms.ServerSettings;
import com.alberia.coms.message.DetailsRecord;
import com.alberia.coms.message.ListMessage;
import com.alberia.coms.message.StringListsMessage;
import com.alberia.coms.message.StringTriple;
import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;
import com.alberia.zipitnowmessaging.Zipit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Request.Builder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

public class PipApiClient {
	/**
	 * Endpoint paths appended to the per-account base URL; RESPONSE_PATH also gets the page id as
	 * a final segment.
	 */
	private static final String GET_SUBSCRIBED_PATH = "/Pubsub/GetSubscribed";
	private static final String RESEND_PATH = "/Message/Resend";
	private static final String RESPONSE_PATH = "/Message/Response";
	private static final String PAGE_DETAILS_PATH = "/PIP/GetPageDetails";
	private static final String SUBMIT_PATH = "/PIPAsync/Submit";
	private static final String GROUP_SEARCH_PATH = "/PIPAsync/GroupSearch";
	private static final String PARAMETERS_PATH = "/PIP/GetParameters";
	private static final String START_ATTACHMENT_PATH = "/PIPAsync/StartAttachment";
	private static final String SUBSCRIBE_PATH = "/Pubsub/Subscribe";
	private static final String UNSUBSCRIBE_PATH = "/Pubsub/Unsubscribe";
	private static final String UPLOAD_ATTACHMENT_PATH = "/PIPAsync/UploadAttachment";
	private static final String WIPE_PATH = "/Device/Wipe";
	private static final String COMPLETE_ATTACHMENT_PATH = "/PIPAsync/CompleteAttachment";
	private static final String DOWNLOAD_ATTACHMENT_PATH = "/PIPAsync/DownloadAttachment";
	/**
	 * Passed with the account code to ServerSettings.baseUrl to form each request's base address.
	 */
	private static final String HOST_SUFFIX = ".sp.service.example:8001";

	private static final Logger log = Logger.getLogger(PipApiClient.class);

	/**
	 * A parser that does not know a feature rejects it with ParserConfigurationException; that is
	 * only logged, so parsing continues with the parser's default for that feature.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException ex) {
			log.debug("XML parser feature not supported: " + feature);
		}
	}

	/**
	 * Builds a new factory on each call, with external general entities, parameter entities and
	 * external DTD loading switched off where supported, then parses the reply encoded with
	 * Zipit.UTF8_CHARSET; any failure, such as a malformed body, surfaces as MessageException.
	 */
	private static Document parseXml(String xml) throws MessageException {
		Document document = null;
		InputStream in = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			in = new ByteArrayInputStream(xml.getBytes(Zipit.UTF8_CHARSET));
			document = builder.parse(in);
		} catch (Exception ex) {
			throw new MessageException("Unable to parse message", ex);
		} finally {
			// A close failure is only logged, so it cannot replace the parsed document or an
			// exception already thrown.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					log.error(ex.getMessage(), ex);
				}
			}
		}

		return document;
	}

	/**
	 * The body is built before post runs, so a serializer failure throws ComsException with no
	 * network call; exceptions from post and parsing propagate unchanged.
	 */
	public static DetailsRecord downloadAttachment(OkHttpClient client, Credentials credentials, String attachmentId, String messageId)
			throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, DOWNLOAD_ATTACHMENT_PATH,
					MessageXmlBuilder.buildDownloadAttachment(attachmentId, messageId)));
			return ResponseParser.parseDownloadAttachment(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	public static boolean completeAttachment(OkHttpClient client, Credentials credentials, String attachmentId) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, COMPLETE_ATTACHMENT_PATH,
					MessageXmlBuilder.buildCompleteAttachment(attachmentId)));
			return ResponseParser.isAttachmentComplete(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	public static String baseUrl(String host) {
		return ServerSettings.baseUrl(host, HOST_SUFFIX);
	}

	/**
	 * The first builder argument is the collection path, for account c9 "/c9/addressbook/vcards",
	 * and the second is the node being checked.
	 */
	public static boolean checkVcardSubscription(OkHttpClient client, Credentials credentials, String vcardNode) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, GET_SUBSCRIBED_PATH,
					MessageXmlBuilder.buildPubsubSubscribe("/" + credentials.accountCode + "/addressbook/vcards", vcardNode)));
			return ResponseParser.isPubsubOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Same query as checkVcardSubscription, but against the groups collection path.
	 */
	public static boolean checkGroupSubscription(OkHttpClient client, Credentials credentials, String groupNode) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, GET_SUBSCRIBED_PATH,
					MessageXmlBuilder.buildPubsubSubscribe("/" + credentials.accountCode + "/addressbook/groups", groupNode)));
			return ResponseParser.isPubsubOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	public static boolean checkPageDetails(OkHttpClient client, Credentials credentials, String pageId) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, PAGE_DETAILS_PATH, MessageXmlBuilder.buildSendPageDetails(pageId)));
			return ResponseParser.isPipOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Shared by the vcard and group subscribe helpers; unsubscribe below differs only in the
	 * endpoint path.
	 */
	private static boolean subscribe(OkHttpClient client, Credentials credentials, String id, String node) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, SUBSCRIBE_PATH, MessageXmlBuilder.buildPubsubSubscribe(id, node)));
			return ResponseParser.isPubsubOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	private static boolean unsubscribe(OkHttpClient client, Credentials credentials, String id, String node) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, UNSUBSCRIBE_PATH, MessageXmlBuilder.buildPubsubSubscribe(id, node)));
			return ResponseParser.isPubsubOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Like checkPageDetails, reports success through ResponseParser.isPipOk.
	 */
	public static boolean checkParameters(OkHttpClient client, Credentials credentials) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, PARAMETERS_PATH, MessageXmlBuilder.buildParameterRequest()));
			return ResponseParser.isPipOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Sends an empty body, so no builder runs and there is no serializer exception to wrap.
	 */
	public static boolean wipeDevice(OkHttpClient client, Credentials credentials) throws ComsException {
		Document document = parseXml(post(client, credentials, WIPE_PATH, ""));
		return ResponseParser.isWipeOk(document);
	}

	public static boolean resendMessages(OkHttpClient client, Credentials credentials, boolean resendUnread) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, RESEND_PATH, MessageXmlBuilder.buildResendRequest(resendUnread)));
			return ResponseParser.isResendOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * The page id travels in the URL, not the body: page p7 posts to /Message/Response/p7.
	 */
	public static boolean sendPageResponse(OkHttpClient client,
				Credentials credentials,
				String pageId,
				String response,
				int networkMode,
				String networkName) throws ComsException {
		try {
			String xmlRequest = MessageXmlBuilder.buildPageResponse(response, networkMode, networkName);
			Document document = parseXml(post(client, credentials, RESPONSE_PATH + "/" + pageId, xmlRequest));
			return ResponseParser.isAcknowledged(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * pageId becomes the builder's message id, and the reply is read by parsePipForbidden.
	 */
	public static StringListsMessage sendPage(OkHttpClient client,
				Credentials credentials,
				String pageId,
				List<String> users,
				List<String> groups,
				String subject,
				String text,
				Requirement freeResponseType,
				List<String> attachments,
				Priority priority,
				long expirationMinutes,
				List<String> options,
				String conversation,
				String workflow) throws ComsException {
		try {
			String body = MessageXmlBuilder.buildSendPage(pageId, users, groups, subject, text,
						freeResponseType, attachments, priority, expirationMinutes, options, conversation, workflow);
			Document document = parseXml(post(client, credentials, SUBMIT_PATH, body));
			return ResponseParser.parsePipForbidden(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	public static ListMessage searchPagingGroups(OkHttpClient client, Credentials credentials, String searchText, int pageNumber, int pageSize) throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, GROUP_SEARCH_PATH, MessageXmlBuilder.buildGroupSearch(searchText, pageNumber, pageSize)));
			return ResponseParser.parsePipGroups(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Every call passes through here; execute blocks until the server answers or the call fails,
	 * and a body is returned only for HTTP 200.
	 */
	private static String post(OkHttpClient client,
				Credentials credentials,
				String path,
				String body) throws ComsException {
		String url = baseUrl(credentials.accountCode) + path;
		// Only username and account code are logged; the password and token stay out of the log.
		log.debug("Account: " + credentials.username + "-" + credentials.accountCode);
		// Checked before any network use, although the request itself carries the security token
		// header rather than the password.
		if (credentials.password == null || credentials.password.length() == 0) {
			throw new ComsException("Password missing");
		}

		Request request = new Builder().url(url)
				.header("Zipit-Auth-Token", credentials.securityToken)
				.header("Accept", "text/xml")
				.post(RequestBody.create(MediaType.parse("text/xml"), body))
				.build();

		Response response;
		try {
			response = client.newCall(request).execute();

			// 401 becomes AuthenticationException and any other non-200 code a ComsException
			// naming it, so 503 yields "Server error code: 503"; those bodies are closed because
			// they are never read, while string() reads the body on 200.
			switch (response.code()) {
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				response.body().close();
				throw new AuthenticationException("Incorrect authentication challenge");
			case HttpURLConnection.HTTP_OK:
				return response.body().string();
			default:
				response.body().close();
				throw new ComsException("Server error code: " + Integer.toString(response.code()));
			}
		} catch (IOException ex) {
			// Poor connectivity is reported before the ConnectionException is thrown.
			Zipit.getInstance().reportPoorConnectivity();
			throw new ConnectionException("Unable to send or receive data from server", ex);
		}
	}

	/**
	 * Returns the three strings that parseStartAttachment extracts from the reply.
	 */
	public static StringTriple startAttachment(OkHttpClient client, Credentials credentials, String fileName, String contentType, long fileSize)
			throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, START_ATTACHMENT_PATH,
					MessageXmlBuilder.buildStartAttachment(fileName, contentType, fileSize)));
			return ResponseParser.parseStartAttachment(document);
		} catch (XmlPullParserException e) {
			throw new ComsException("Unable to form API request", e);
		}
	}

	/**
	 * Vcard ids carry the account code twice: contact 42 on account c9 gives
	 * /c9/addressbook/vcards/42-c9.
	 */
	public static boolean subscribeVcard(OkHttpClient client, Credentials credentials, String contactId, String contactFingerprint)
			throws ComsException {
		String id = "/" + credentials.accountCode + "/addressbook/vcards";
		id += "/" + contactId + "-" + credentials.accountCode;
		return subscribe(client, credentials, id, contactFingerprint);
	}

	/**
	 * Builds and posts inline instead of calling subscribe; user u1 on account c9 subscribes to
	 * /c9/user/u1-c9/settings.
	 */
	public static boolean subscribeUserSettings(OkHttpClient client, Credentials credentials, String userFingerprint)
			throws ComsException {
		try {
			String id = "/" + credentials.accountCode + "/user/" + credentials.username + "-" + credentials.accountCode + "/settings";
			Document document = parseXml(post(client, credentials, SUBSCRIBE_PATH, MessageXmlBuilder.buildPubsubSubscribe(id, userFingerprint)));
			return ResponseParser.isPubsubOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Group ids get no account-code suffix: group g5 on c9 gives /c9/addressbook/groups/g5.
	 */
	public static boolean subscribeGroup(OkHttpClient client, Credentials credentials, String groupId, String groupFingerprint)
			throws ComsException {
		String id = "/" + credentials.accountCode + "/addressbook/groups";
		id += "/" + groupId;
		return subscribe(client, credentials, id, groupFingerprint);
	}

	/**
	 * Subscribes to the account-wide path, for account c9 /c9/global/msglimits.
	 */
	public static boolean subscribeGlobalMsgLimits(OkHttpClient client, Credentials credentials, String globalFingerprint)
			throws ComsException {
		try {
			String id = "/" + credentials.accountCode + "/global/msglimits";
			Document document = parseXml(post(client, credentials, SUBSCRIBE_PATH, MessageXmlBuilder.buildPubsubSubscribe(id, globalFingerprint)));
			return ResponseParser.isPubsubOk(document);
		} catch (XmlPullParserException ex) {
			throw new ComsException("Unable to form API request", ex);
		}
	}

	/**
	 * Uses the same id shape as subscribeVcard, so the same arguments undo a subscription.
	 */
	public static boolean unsubscribeVcard(OkHttpClient client, Credentials credentials, String contactId, String contactFingerprint)
			throws ComsException {
		String id = "/" + credentials.accountCode + "/addressbook/vcards";
		id += "/" + contactId + "-" + credentials.accountCode;
		return unsubscribe(client, credentials, id, contactFingerprint);
	}

	/**
	 * Uses the same id shape as subscribeGroup, so the same arguments undo a subscription.
	 */
	public static boolean unsubscribeGroup(OkHttpClient client, Credentials credentials, String groupId, String groupFingerprint)
			throws ComsException {
		String id = "/" + credentials.accountCode + "/addressbook/groups";
		id += "/" + groupId;
		return unsubscribe(client, credentials, id, groupFingerprint);
	}

	/**
	 * The digest goes to the builder as its second argument; the returned string comes from
	 * parseUploadAttachment.
	 */
	public static String uploadAttachment(OkHttpClient client, Credentials credentials, String attachmentId, String digest)
			throws ComsException {
		try {
			Document document = parseXml(post(client, credentials, UPLOAD_ATTACHMENT_PATH, MessageXmlBuilder.buildUploadAttachment(attachmentId, digest)));
			return ResponseParser.parseUploadAttachment(document);
		} catch (XmlPullParserException e) {
			throw new ComsException("Unable to form API request", e);
		}
	}
}
