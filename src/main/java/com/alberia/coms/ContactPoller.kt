package com.alberia.coms

import com.c.a.z
import com.alberia.coms.account.AccountProxy
import com.alberia.db.item.Contact
import com.alberia.rxbridge.deferIo
import okhttp3.OkHttpClient

class ContactPoller(client: OkHttpClient, account : AccountProxy) : Api(client, account) {

    /**
     * Returns an empty string unless a(name) is true. Otherwise the tag text goes through parser,
     * which only trims by default.
     */
    fun z.readTag(name : String, parser : (String)->String = StringTrimmer ) : String {
        var retval = ""
        if ( a(name) ) {
            var src = g(name).t()
            retval = parser(src)
            h()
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
