/*
 * Turns a pubsub poll reply into a Contact by walking to data/vcard and copying each known tag
 * into a Contact field. Absent tags yield empty strings and present ones are trimmed, except
 * username.
 */
package com.alberia.coms

import com.alberia.db.item.Contact

class ContactParser(private val pollRequest :ContactPollRequest) : (String) -> Contact {
    operator override fun invoke(it : String): Contact {

        val body = xmlParse(it)
        val vcard = body.gotoChild("data").gotoChild("vcard")
        return Contact().apply {
            // with() is needed because readTag is an extension declared inside ContactPoller, so
            // it can only be called with a ContactPoller receiver in scope.
            with(pollRequest.contactPoller) {
                jid = vcard.readTag("jid")
                firstName = vcard.readTag("firstname")
                lastName = vcard.readTag("lastname")
                // UsernameExtractor keeps only the text before the first hyphen, so "jsmith-123"
                // becomes "jsmith".
                username = vcard.readTag("username", UsernameExtractor) // split username on -
                role = vcard.readTag("role")
                title = vcard.readTag("title")
                department = vcard.readTag("department")
                location = vcard.readTag("location")
                custom1 = vcard.readTag("custom1")
                custom2 = vcard.readTag("custom2")
                officePhone = vcard.readTag("officephone")
                cellphone = vcard.readTag("cellphone")
                homePhone = vcard.readTag("homephone")
                otherPhone = vcard.readTag("otherphone")
                otherEmail = vcard.readTag("email")
                setAim(vcard.readTag("aim"))
                setYahoo(vcard.readTag("yahoo"))
                setMsn(vcard.readTag("msn"))
                setLcs(vcard.readTag("lcs"))
                setGoogleTalk(vcard.readTag("googletalk"))
            }
        }
    }

}
