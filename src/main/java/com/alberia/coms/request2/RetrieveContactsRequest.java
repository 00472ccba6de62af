/*
 * Asks the server to check the account's vcard (contact) subscription. On success it sets the
 * subscribed-vcards flag on the shared AccountSession. The error text names the credentials'
 * accountCode rather than the account argument.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class RetrieveContactsRequest extends Request {

    private final String account;
    
    public RetrieveContactsRequest(OkHttpClient session, AccountSession serviceDetails, String account) {
        super(serviceDetails, session);
        this.account = account;
    }

    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.checkVcardSubscription(getSession(), getDatabase(), account)) {
            throw new ComsException("Server rejected contact contacts request. Unable to retrieve all subscribed contacts on : " + getDatabase().accountCode);
        }
        
        getService().setSubscribedVcards(true);
    }

}
