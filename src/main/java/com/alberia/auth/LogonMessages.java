package com.alberia.auth;

import android.util.Xml;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.auth.response.QueueSettings;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Builds the body AuthTask posts to /Device/LogOn and reads the server's replies.
 *
 * <pre>
 * Request (text/xml). devicetoken only in buildLogonRequestWithToken; elements whose value is
 * null are left out:
 *   &lt;logonrequest maxretries="3" provisioning="true|false"&gt;
 *     &lt;devicekey&gt;gcm:... or zipit:...&lt;/devicekey&gt;
 *     &lt;platform&gt;android&lt;/platform&gt;
 *     &lt;appversion&gt;...&lt;/appversion&gt;
 *     &lt;deviceinfo&gt;OS release and model&lt;/deviceinfo&gt;
 *     &lt;master&gt;true|false&lt;/master&gt;
 *     &lt;deviceid&gt;...&lt;/deviceid&gt;
 *     &lt;phonenumber&gt;...&lt;/phonenumber&gt;
 *     &lt;macaddress&gt;...&lt;/macaddress&gt;
 *     &lt;devicetoken&gt;...&lt;/devicetoken&gt;
 *   &lt;/logonrequest&gt;
 *
 * Reply (HTTP 200; any root element name). Every child is optional and read by name, case
 * ignored; booleans are "true" or anything else:
 *   &lt;logonresponse&gt;
 *     &lt;zipitsecuritytoken&gt;session token&lt;/zipitsecuritytoken&gt;
 *     &lt;devicetoken&gt;token to poll credentials with (provisioning reply)&lt;/devicetoken&gt;
 *     &lt;wipe&gt;false&lt;/wipe&gt; &lt;locked&gt;false&lt;/locked&gt; &lt;expired&gt;false&lt;/expired&gt;
 *     &lt;lockedmessage&gt;...&lt;/lockedmessage&gt;
 *     &lt;expirewarning&gt;...&lt;/expirewarning&gt;      (provisioning reply)
 *     &lt;expiredmessage&gt;...&lt;/expiredmessage&gt;    (token reply)
 *     &lt;permission&gt;...&lt;/permission&gt;            (token reply, repeated)
 *     &lt;accesskeyid&gt;...&lt;/accesskeyid&gt;          (token reply; present once credentials are ready)
 *     &lt;secretkey&gt;...&lt;/secretkey&gt;
 *     &lt;securitytoken&gt;...&lt;/securitytoken&gt;
 *     &lt;queuename&gt;...&lt;/queuename&gt;
 *     &lt;queueurl&gt;...&lt;/queueurl&gt;
 *   &lt;/logonresponse&gt;
 * </pre>
 */
class LogonMessages {
    private static final String LOGON_REQUEST = "logonrequest";

    static String buildLogonRequest(int maxRetries, String deviceKey, boolean provisioning,
                                    String platform, String appVersion, String deviceInfo,
                                    boolean master, String deviceId, String phoneNum, String macAddr)
            throws IOException {
        return buildLogonRequestWithToken(maxRetries, deviceKey, provisioning, platform, appVersion,
                deviceInfo, null, master, deviceId, phoneNum, macAddr);
    }

    static String buildLogonRequestWithToken(int maxRetries, String deviceKey, boolean provisioning,
                                             String platform, String appVersion, String deviceInfo,
                                             String deviceToken, boolean master, String deviceId,
                                             String phoneNum, String macAddr) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startTag(null, LOGON_REQUEST);
        serializer.attribute(null, "maxretries", Integer.toString(maxRetries));
        serializer.attribute(null, "provisioning", Boolean.toString(provisioning));
        element(serializer, "devicekey", deviceKey);
        element(serializer, "platform", platform);
        element(serializer, "appversion", appVersion);
        element(serializer, "deviceinfo", deviceInfo);
        element(serializer, "master", Boolean.toString(master));
        element(serializer, "deviceid", deviceId);
        element(serializer, "phonenumber", phoneNum);
        element(serializer, "macaddress", macAddr);
        element(serializer, "devicetoken", deviceToken);
        serializer.endTag(null, LOGON_REQUEST);
        serializer.endDocument();
        return writer.toString();
    }

    private static void element(XmlSerializer serializer, String name, String value) throws IOException {
        if (value == null)
            return;
        serializer.startTag(null, name);
        serializer.text(value);
        serializer.endTag(null, name);
    }

    static DeviceStatus parseDeviceStatus(String xml) throws IOException {
        DeviceStatus status = new DeviceStatus();
        XmlPullParser parser = open(xml);
        String name;
        while ((name = nextChild(parser)) != null) {
            String value = readText(parser);
            if (name.equalsIgnoreCase("zipitsecuritytoken"))
                status.zipitSecurityToken = value;
            else if (name.equalsIgnoreCase("devicetoken"))
                status.deviceToken = value;
            else if (name.equalsIgnoreCase("wipe"))
                status.wipe = "true".equalsIgnoreCase(value);
            else if (name.equalsIgnoreCase("locked"))
                status.locked = "true".equalsIgnoreCase(value);
            else if (name.equalsIgnoreCase("expired"))
                status.expired = "true".equalsIgnoreCase(value);
            else if (name.equalsIgnoreCase("lockedmessage"))
                status.lockedMessage = value;
            else if (name.equalsIgnoreCase("expirewarning"))
                status.expireWarning = value;
        }
        return status;
    }

    static QueueSettings parseQueueSettings(String xml) throws IOException {
        QueueSettings settings = new QueueSettings();
        settings.permissions = new ArrayList<String>();
        XmlPullParser parser = open(xml);
        String name;
        while ((name = nextChild(parser)) != null) {
            String value = readText(parser);
            if (name.equalsIgnoreCase("zipitsecuritytoken"))
                settings.zipitSecurityToken = value;
            else if (name.equalsIgnoreCase("wipe"))
                settings.wipe = "true".equalsIgnoreCase(value);
            else if (name.equalsIgnoreCase("locked"))
                settings.locked = "true".equalsIgnoreCase(value);
            else if (name.equalsIgnoreCase("expired"))
                settings.expired = "true".equalsIgnoreCase(value);
            else if (name.equalsIgnoreCase("lockedmessage"))
                settings.lockedMessage = value;
            else if (name.equalsIgnoreCase("expiredmessage"))
                settings.expiredMessage = value;
            else if (name.equalsIgnoreCase("permission"))
                settings.permissions.add(value);
            else if (name.equalsIgnoreCase("accesskeyid"))
                settings.accessKeyId = value;
            else if (name.equalsIgnoreCase("secretkey"))
                settings.secretKey = value;
            else if (name.equalsIgnoreCase("securitytoken"))
                settings.securityToken = value;
            else if (name.equalsIgnoreCase("queuename"))
                settings.queueName = value;
            else if (name.equalsIgnoreCase("queueurl"))
                settings.queueUrl = value;
        }
        return settings;
    }

    /**
     * Positions the parser on the root element.
     */
    private static XmlPullParser open(String xml) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            return parser;
        } catch (XmlPullParserException e) {
            throw new IOException("Malformed logon response", e);
        }
    }

    /**
     * Name of the root's next child element, or null at the root's end.
     */
    private static String nextChild(XmlPullParser parser) throws IOException {
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2)
                    return parser.getName();
            }
            return null;
        } catch (XmlPullParserException e) {
            throw new IOException("Malformed logon response", e);
        }
    }

    /**
     * Text of the current element, trimmed; the parser is left on its end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException {
        try {
            StringBuilder text = new StringBuilder();
            int depth = parser.getDepth();
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (event == XmlPullParser.TEXT)
                    text.append(parser.getText());
                else if (event == XmlPullParser.END_DOCUMENT)
                    break;
            }
            return text.toString().trim();
        } catch (XmlPullParserException e) {
            throw new IOException("Malformed logon response", e);
        }
    }
}
