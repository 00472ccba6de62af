/*
 * Polls one user's vcard node through /Pubsub/Poll and parses the reply into a Contact with
 * ContactParser. For example, username a and cac 7 give /7/addressbook/vcards/a-7.
 */
package com.alberia.coms

import com.alberia.db.item.Contact

class ContactPollRequest(val contactPoller : ContactPoller, val username: String, val continuation : Any? ) : () -> Contact {
    override fun invoke() :  Contact { return poll() }
    fun poll() :  Contact {

        val messageRequest = xmlDoc("pollrequest")
        messageRequest.addAttribute("node", "/" + contactPoller.http.account.cac + "/addressbook/vcards/" + username + "-" + contactPoller.http.account.cac)
        return contactPoller.http.request("/Pubsub/Poll", messageRequest, continuation, ContactParser(this) )

    }
}
