package com.alberia.coms.amazon;

import com.c.a.q;
import com.c.a.z;
import com.alberia.db.item.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts contacts to and from XML. Element names must match in both directions or fields are
 * lost on restore.
 */
public class VCardConverter {

    public static Contact fromVCard(z parsedElement) {
        Contact contact = new Contact();

        // Keeps only the text before the first "-": "jdoe-us" becomes "jdoe". A value with no dash
        // is kept whole.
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

        // The element "email" maps to otherEmail in both directions.
        contact.setOtherEmail(getField(parsedElement, "email"));
        contact.setBackupId(getField(parsedElement, "backupid"));

        return contact;
    }

    public static z toVCard(Contact contact) {
        z vCard = q.a(true).b("vcard");
        vCard.d("username").t(contact.getUsername());
        vCard.d("jid").t(contact.getJid());

        vCard.d("title").t(contact.getTitle());
        vCard.d("firstname").t(contact.getFirstName());
        vCard.d("lastname").t(contact.getLastName());

        vCard.d("role").t(contact.getRole());
        vCard.d("department").t(contact.getDepartment());
        vCard.d("location").t(contact.getLocation());

        vCard.d("custom1").t(contact.getCustom1());
        vCard.d("custom2").t(contact.getCustom2());

        vCard.d("officephone").t(contact.getOfficePhone());
        vCard.d("cellphone").t(contact.getCellphone());
        vCard.d("homephone").t(contact.getHomePhone());
        vCard.d("otherphone").t(contact.getOtherPhone());

        vCard.d("email").t(contact.getOtherEmail());
        vCard.d("backupid").t(contact.getBackupId());

        return vCard;
    }

    /**
     * Each contact is nested under a "vcards" root. fromVCards reads back the "vcard" children.
     */
    public static z toVCards(List<Contact> contacts) {

        z vcards = q.a(true).b("vcards");

        for (Contact contact : contacts) {
            vcards.b(toVCard(contact));
        }

        return vcards;
    }

    public static List<Contact> fromVCards(z vcards) {

        List<Contact> contacts = new ArrayList<>();

        // Produces one Contact per "vcard" child, in document order. An empty root gives an empty
        // list.
        for (z vcard : vcards.h("vcard")) {

            Contact contact = fromVCard(vcard);
            contacts.add(contact);
        }

        return contacts;
    }

    /**
     * A missing text value becomes "". Others are trimmed, so " Ann " becomes "Ann". Surrounding
     * spaces do not survive a round trip.
     */
    static String getField(z parsedElement, String name) {

        String value = parsedElement.g(name).t();
        parsedElement.h();

        if (value != null) {
            value = value.trim();
        }

        return value == null ? "" : value;
    }
}
