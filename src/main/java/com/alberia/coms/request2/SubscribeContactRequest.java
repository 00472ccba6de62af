/*
 * Asks the server to subscribe the account to one contact's vcard. It changes no local state, and
 * a false result becomes a ComsException naming the contact, which Request.run only logs.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class SubscribeContactRequest extends Request {

    private final String contact;
    private final String account;
    
    public SubscribeContactRequest(OkHttpClient session, AccountSession serviceDetails, String contact, String account) {
        super(serviceDetails, session);
        this.contact = contact;
        this.account = account;
    }

    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.subscribeVcard(getSession(), getDatabase(), contact, account)) {
            throw new ComsException("Server rejected contact subscribe request. Unable to subscribe to contact: " + contact);
        }
    }

}
