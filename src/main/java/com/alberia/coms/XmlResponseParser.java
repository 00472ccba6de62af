package com.alberia.coms;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.message.AltTextMessage;
import com.alberia.coms.message.BoolPairMessage;
import com.alberia.coms.message.ContactEntry;
import com.alberia.coms.message.ContactListMessage;
import com.alberia.coms.message.ContactMessage;
import com.alberia.coms.message.CountMessage;
import com.alberia.coms.message.DefaultTextMessage;
import com.alberia.coms.message.DefaultsMessage;
import com.alberia.coms.message.DetailedMessage;
import com.alberia.coms.message.EmptyDataMessage;
import com.alberia.coms.message.EmptyMessage;
import com.alberia.coms.message.FlagMessage;
import com.alberia.coms.message.IntMessage;
import com.alberia.coms.message.Marker;
import com.alberia.coms.message.Message2;
import com.alberia.coms.message.NamedMessage;
import com.alberia.coms.message.PageMessage;
import com.alberia.coms.message.QuadMessage;
import com.alberia.coms.message.RecipientStatusPair;
import com.alberia.coms.message.ScheduleMessage;
import com.alberia.coms.message.SectionsMessage;
import com.alberia.coms.message.SettingsMessage;
import com.alberia.coms.message.StringMessage;
import com.alberia.coms.message.TextMessage;
import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.Priority;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.Requirement;
import com.alberia.db.item.ResponseAction;
import com.alberia.db.item.SubscriptionState;
import com.mycila.xmltool.XMLDoc;
import com.mycila.xmltool.XMLTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns the body of one inbound queue message into the object MessageHandler.handleMessage
 * dispatches on. This is the one definition of the inbound format.
 * <p>
 * Format: one XML element per message. The root element's name is the message type; an optional
 * attribute requestid asks for an acknowledgement (POST /Message/Acknowledge/&lt;requestid&gt;).
 * Every field is a child element holding text; an absent element reads as "" (0, false).
 * Times are seconds since the epoch; booleans are "true"/"false"; enum values are the constant
 * names (Priority NORMAL, RecipientStatus DELIVERED, ResponseAction DELETE...).
 * <pre>
 * chat               DetailedMessage: messageid, from (sender username, or "sms_gw" for texts),
 *                    fromname, address (the texter's number when from is sms_gw), text,
 *                    timestamp, group (true for a group conversation), conversation (its code),
 *                    attachments/attachment (id, filename, contenttype)
 * page               PageMessage: messageid, sender, subject, initiated, expiration, priority,
 *                    conversation, action (ResponseAction), responseoptions/option,
 *                    freeresponse (Requirement, absent or "" DENIED), attachments/attachment (as for chat)
 * contact            ContactMessage (a subscribed contact's vcard, not private): jid, username, firstname,
 *                    lastname, role, title, department, location, officephone, cellphone,
 *                    homephone, otherphone, email, aim, yahoo, msn, lcs, googletalk, version
 * group              ContactListMessage: name, version, entry (username, name, phone) per member
 * groupunsubscribed  NamedMessage: name
 * contactunsubscribed StringMessage: username
 * groupdeleted       AltTextMessage: name
 * contactdeleted     TextMessage: username
 * delivered          DefaultsMessage: batch, username, name (a chat or page was delivered)
 * recipients         SectionsMessage: batch, recipient (username, firstname, lastname, status,
 *                    delivered, responded, response) per recipient of the page
 * response           QuadMessage: username, name, batch, response (a page was answered)
 * globalsettings     SettingsMessage: active, visible, label, version
 * wifi               FlagMessage: enabled
 * devicesetting      DefaultTextMessage: text
 * pagingparameters   ScheduleMessage: active, start, end (Priority), optionset/option (one
 *                    list of response options per optionset), workflow (a label each)
 * purge              IntMessage: days
 * status             BoolPairMessage: enabled, visible
 * changewifi         EmptyMessage
 * firmware           CountMessage: firmware, hourstoupgrade, hourstowaitforwifi; without a
 *                    firmware element: EmptyDataMessage (the default upgrade request)
 * batch              MessageBatch: account, message per item (a directory search's results):
 *                    text with username (a contact: StringValueMessage), with count (an
 *                    address book and its member count: IntMessage), else text alone
 * logship            Marker (ship the logs)
 * </pre>
 * Example: {@code <delivered requestid="42"><batch>b-1</batch><username>alice</username>
 * <name>Alice</name></delivered>}
 */
public class XmlResponseParser {

    public static Object parseXml(AccountSession account, String body) {
        XMLTag xml = XMLDoc.from(body, true);
        String type = xml.getCurrentTagName();
        Object result;

        if ("chat".equals(type)) {
            DetailedMessage m = new DetailedMessage();
            m.title = text(xml, "messageid");
            m.subject = text(xml, "from");
            m.owner = text(xml, "fromname");
            m.location = text(xml, "address");
            m.note = text(xml, "text");
            m.timestamp = time(xml, "timestamp");
            m.read = flag(xml, "group");
            m.code = text(xml, "conversation");
            m.items = attachments(xml);
            result = m;
        } else if ("page".equals(type)) {
            PageMessage m = new PageMessage();
            Page page = new Page();
            page.setMessageId(text(xml, "messageid"));
            page.setSender(text(xml, "sender"));
            page.setSubject(text(xml, "subject"));
            page.setInitiated(time(xml, "initiated"));
            page.setExpiration(time(xml, "expiration"));
            page.setPriority(Priority.valueOf(name(xml, "priority", "NORMAL")));
            page.setConversation(text(xml, "conversation"));
            page.setOpaque(ResponseAction.valueOf(name(xml, "action", "INTERACT")));
            page.setResponseOptions(list(xml, "responseoptions/option"));
            page.setCustomResponseType(Requirement.valueOf(name(xml, "freeresponse", "DENIED")));
            m.page = page;
            m.items = attachments(xml);
            result = m;
        } else if ("contact".equals(type)) {
            ContactMessage m = new ContactMessage();
            Contact c = new Contact();
            c.setJid(text(xml, "jid"));
            c.setUsername(text(xml, "username"));
            c.setFirstName(text(xml, "firstname"));
            c.setLastName(text(xml, "lastname"));
            c.setRole(text(xml, "role"));
            c.setTitle(text(xml, "title"));
            c.setDepartment(text(xml, "department"));
            c.setLocation(text(xml, "location"));
            c.setOfficePhone(text(xml, "officephone"));
            c.setCellphone(text(xml, "cellphone"));
            c.setHomePhone(text(xml, "homephone"));
            c.setOtherPhone(text(xml, "otherphone"));
            c.setOtherEmail(text(xml, "email"));
            c.setAim(text(xml, "aim"));
            c.setYahoo(text(xml, "yahoo"));
            c.setMsn(text(xml, "msn"));
            c.setLcs(text(xml, "lcs"));
            c.setGoogleTalk(text(xml, "googletalk"));
            c.setVersion(number(xml, "version"));
            c.setSubscriptionStatus(SubscriptionState.SUBSCRIBED);
            c.setPrivate(false);
            m.contact = c;
            result = m;
        } else if ("group".equals(type)) {
            ContactListMessage m = new ContactListMessage();
            AddressBook book = new AddressBook();
            book.setName(text(xml, "name"));
            book.setVersion(number(xml, "version"));
            book.setSubscriptionStatus(SubscriptionState.SUBSCRIBED);
            m.addressBook = book;
            m.entries = new ArrayList<ContactEntry>();
            for (XMLTag tag : xml.getChilds("entry")) {
                // MessageHandler reads name as the username, number as the display name and label
                // as the phone.
                ContactEntry entry = new ContactEntry();
                entry.name = text(tag, "username");
                entry.number = text(tag, "name");
                entry.label = text(tag, "phone");
                m.entries.add(entry);
            }
            result = m;
        } else if ("groupunsubscribed".equals(type)) {
            NamedMessage m = new NamedMessage();
            m.name = text(xml, "name");
            result = m;
        } else if ("contactunsubscribed".equals(type)) {
            StringMessage m = new StringMessage();
            m.value = text(xml, "username");
            result = m;
        } else if ("groupdeleted".equals(type)) {
            AltTextMessage m = new AltTextMessage();
            m.text = text(xml, "name");
            result = m;
        } else if ("contactdeleted".equals(type)) {
            TextMessage m = new TextMessage();
            m.text = text(xml, "username");
            result = m;
        } else if ("delivered".equals(type)) {
            DefaultsMessage m = new DefaultsMessage();
            m.first = text(xml, "batch");
            m.second = text(xml, "username");
            m.third = text(xml, "name");
            result = m;
        } else if ("recipients".equals(type)) {
            SectionsMessage m = new SectionsMessage();
            m.title = text(xml, "batch");
            for (XMLTag tag : xml.getChilds("recipient")) {
                RecipientStatusPair pair = new RecipientStatusPair();
                pair.recipient = new PageUserRecipient();
                pair.recipient.setUsername(text(tag, "username"));
                pair.recipient.setFirstName(text(tag, "firstname"));
                pair.recipient.setLastName(text(tag, "lastname"));
                pair.status = new PageUserRecipientStatus();
                pair.status.setDeliveredStatus(RecipientStatus.valueOf(name(tag, "status", "SENDING")));
                pair.status.setDeliveredTime(time(tag, "delivered"));
                pair.status.setRespondedTime(time(tag, "responded"));
                pair.status.setResponse(text(tag, "response"));
                m.sections.add(pair);
            }
            result = m;
        } else if ("response".equals(type)) {
            QuadMessage m = new QuadMessage();
            m.first = text(xml, "username");
            m.second = text(xml, "name");
            m.third = text(xml, "batch");
            m.fourth = text(xml, "response");
            result = m;
        } else if ("globalsettings".equals(type)) {
            SettingsMessage m = new SettingsMessage();
            m.active = flag(xml, "active");
            m.visible = flag(xml, "visible");
            m.label = text(xml, "label");
            m.index = number(xml, "version");
            result = m;
        } else if ("wifi".equals(type)) {
            FlagMessage m = new FlagMessage();
            m.enabled = flag(xml, "enabled");
            result = m;
        } else if ("devicesetting".equals(type)) {
            DefaultTextMessage m = new DefaultTextMessage();
            m.text = text(xml, "text");
            result = m;
        } else if ("pagingparameters".equals(type)) {
            ScheduleMessage m = new ScheduleMessage();
            m.active = flag(xml, "active");
            m.start = Priority.valueOf(name(xml, "start", "NORMAL"));
            m.end = Priority.valueOf(name(xml, "end", "NORMAL"));
            for (XMLTag tag : xml.getChilds("optionset")) {
                m.rows.add(list(tag, "option"));
            }
            m.labels = list(xml, "workflow");
            result = m;
        } else if ("purge".equals(type)) {
            IntMessage m = new IntMessage();
            m.count = number(xml, "days");
            result = m;
        } else if ("status".equals(type)) {
            BoolPairMessage m = new BoolPairMessage();
            m.enabled = flag(xml, "enabled");
            m.visible = flag(xml, "visible");
            result = m;
        } else if ("changewifi".equals(type)) {
            result = new EmptyMessage();
        } else if ("firmware".equals(type)) {
            if (xml.hasTag("firmware")) {
                CountMessage m = new CountMessage();
                m.label = text(xml, "firmware");
                m.offset = number(xml, "hourstoupgrade");
                m.limit = number(xml, "hourstowaitforwifi");
                result = m;
            } else {
                result = new EmptyDataMessage();
            }
        } else if ("batch".equals(type)) {
            MessageBatch batch = new MessageBatch();
            batch.account = text(xml, "account");
            for (XMLTag tag : xml.getChilds("message")) {
                BaseMessage m;
                if (tag.hasTag("username")) {
                    StringValueMessage contact = new StringValueMessage();
                    contact.text2 = text(tag, "username");
                    m = contact;
                } else if (tag.hasTag("count")) {
                    com.alberia.coms.notify.model.IntMessage book = new com.alberia.coms.notify.model.IntMessage();
                    book.value = number(tag, "count");
                    m = book;
                } else {
                    m = new BaseMessage();
                }
                m.account = account;
                m.text = text(tag, "text");
                batch.messages.add(m);
            }
            return batch;
        } else if ("logship".equals(type)) {
            return new Marker();
        } else {
            // MessageHandler ends the poll on anything it does not know.
            return body;
        }

        if (xml.hasAttribute("requestid")) {
            ((Message2) result).requestId = xml.getAttribute("requestid");
        }
        return result;
    }

    private static String text(XMLTag xml, String name) {
        return xml.hasTag(name) ? xml.getText(name).trim() : "";
    }

    private static String name(XMLTag xml, String name, String absent) {
        String value = text(xml, name);
        return value.length() > 0 ? value.toUpperCase(Locale.US) : absent;
    }

    private static boolean flag(XMLTag xml, String name) {
        return Boolean.parseBoolean(text(xml, name));
    }

    private static int number(XMLTag xml, String name) {
        String value = text(xml, name);
        return value.length() > 0 ? Integer.parseInt(value) : 0;
    }

    private static Date time(XMLTag xml, String name) {
        String value = text(xml, name);
        return new Date(value.length() > 0 ? Long.parseLong(value) * 1000L : 0L);
    }

    private static List<String> list(XMLTag xml, String path) {
        List<String> values = new ArrayList<String>();
        for (XMLTag tag : xml.getChilds(path)) {
            values.add(tag.getText().trim());
        }
        return values;
    }

    private static List<DownloadAttachment> attachments(XMLTag xml) {
        List<DownloadAttachment> items = new ArrayList<DownloadAttachment>();
        for (XMLTag tag : xml.getChilds("attachments/attachment")) {
            DownloadAttachment item = new DownloadAttachment();
            item.setId(text(tag, "id"));
            item.setFilename(text(tag, "filename"));
            item.setContentType(text(tag, "contenttype"));
            items.add(item);
        }
        return items;
    }
}
