package com.alberia.coms

import com.mycila.xmltool.XMLTag
import com.alberia.coms.items.AccountSession
import com.alberia.db.item.Contact
import com.alberia.rxbridge.deferIo
import okhttp3.OkHttpClient

class ContactPoller(client: OkHttpClient, account : AccountSession) : Api(client, account) {

    /**
     * Returns an empty string unless hasTag(name) is true. Otherwise the tag text goes through parser,
     * which only trims by default.
     */
    fun XMLTag.readTag(name : String, parser : (String)->String = StringTrimmer ) : String {
        var retval = ""
        if ( hasTag(name) ) {
            var src = gotoChild(name).getText()
            retval = parser(src)
            gotoParent()
        }
        return retval
    }

    /**
     * tag is passed on as the poll request's continuation.
     */
    fun pollAsync(username : String, callback: Callback<Contact>, tag : Any? = null ) {
        reportInUI( deferIo(ContactPollRequest(this, username, tag)), callback )
    }

}
