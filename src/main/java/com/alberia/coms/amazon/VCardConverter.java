/*
 * Converts contacts to and from a simple XML form. Each contact becomes a vcard element with one
 * child per field, and a list becomes a vcards root that holds those elements. Both directions use
 * the same tag names, so a contact written by toVCards and read by fromVCards keeps its fields,
 * except that values come back trimmed and the username is cut before its first hyphen.
 */
package com.alberia.coms.amazon;

import com.mycila.xmltool.XMLDoc;
import com.mycila.xmltool.XMLTag;
import com.alberia.db.item.Contact;

import java.util.ArrayList;
import java.util.List;

public class VCardConverter {

    public static Contact fromVCard(XMLTag parsedElement) {
        Contact contact = new Contact();

        // Keeps only the part before the first hyphen: "joe-7" becomes "joe", and a value with no
        // hyphen stays whole.
        contact.setUsername(getField(parsedElement, "username").split("-")[0]);
        contact.setJid(getField(parsedElement, "jid"));

        contact.setTitle(getField(parsedElement, "title"));
        contact.setFirstName(getField(parsedElement, "firstname"));
        contact.setLastName(getField(parsedElement, "lastname"));

        contact.setRole(getField(parsedElement, "role"));
        contact.setDepartment(getField(parsedElement, "department"));
        contact.setLocation(getField(parsedElement, "location"));

        contact.setCustom1(getField(parsedElement, "custom1"));
        contact.setCustom2(getField(parsedElement, "custom2"));

        contact.setOfficePhone(getField(parsedElement, "officephone"));
        contact.setCellphone(getField(parsedElement, "cellphone"));
        contact.setHomePhone(getField(parsedElement, "homephone"));
        contact.setOtherPhone(getField(parsedElement, "otherphone"));

        // The email tag maps to the other-email field in both directions.
        contact.setOtherEmail(getField(parsedElement, "email"));
        contact.setBackupId(getField(parsedElement, "backupid"));

        return contact;
    }

    public static XMLTag toVCard(Contact contact) {
        // Each card starts as its own document root; toVCards then adds it as a child of the
        // vcards root.
        XMLTag vCard = XMLDoc.newDocument(true).addRoot("vcard");
        vCard.addTag("username").addText(contact.getUsername());
        vCard.addTag("jid").addText(contact.getJid());

        vCard.addTag("title").addText(contact.getTitle());
        vCard.addTag("firstname").addText(contact.getFirstName());
        vCard.addTag("lastname").addText(contact.getLastName());

        vCard.addTag("role").addText(contact.getRole());
        vCard.addTag("department").addText(contact.getDepartment());
        vCard.addTag("location").addText(contact.getLocation());

        vCard.addTag("custom1").addText(contact.getCustom1());
        vCard.addTag("custom2").addText(contact.getCustom2());

        vCard.addTag("officephone").addText(contact.getOfficePhone());
        vCard.addTag("cellphone").addText(contact.getCellphone());
        vCard.addTag("homephone").addText(contact.getHomePhone());
        vCard.addTag("otherphone").addText(contact.getOtherPhone());

        vCard.addTag("email").addText(contact.getOtherEmail());
        vCard.addTag("backupid").addText(contact.getBackupId());

        return vCard;
    }

    public static XMLTag toVCards(List<Contact> contacts) {

        XMLTag vcards = XMLDoc.newDocument(true).addRoot("vcards");

        for (Contact contact : contacts) {
            vcards.addTag(toVCard(contact));
        }

        return vcards;
    }

    public static List<Contact> fromVCards(XMLTag vcards) {

        List<Contact> contacts = new ArrayList<>();

        // Only direct children named vcard are read, so an empty root gives an empty list.
        for (XMLTag vcard : vcards.getChilds("vcard")) {

            Contact contact = fromVCard(vcard);
            contacts.add(contact);
        }

        return contacts;
    }

    static String getField(XMLTag parsedElement, String name) {

        // gotoChild moves the shared cursor of parsedElement, so gotoParent must follow to return
        // it to the vcard. Without that, the next field would be looked up under the wrong
        // element.
        String value = parsedElement.gotoChild(name).getText();
        parsedElement.gotoParent();

        if (value != null) {
            value = value.trim();
        }

        // A null text becomes an empty string, so callers never receive null.
        return value == null ? "" : value;
    }
}
