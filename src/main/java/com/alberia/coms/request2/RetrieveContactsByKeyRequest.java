/*
 * Sends the stored key to PipApiClient.checkGroupSubscription. On success it sets the
 * subscribed-groups flag on the shared AccountSession. The account field is used only to build the
 * error text.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class RetrieveContactsByKeyRequest extends Request {

    private final String account;
    private final String key;
    
    public RetrieveContactsByKeyRequest(OkHttpClient session, AccountSession serviceDetails, String account, String key) {
        super(serviceDetails, session);
        this.account = account;
        this.key = key;
    }

    /**
     * A false result throws before the flag is set, so the flag stays as it was and Request.run
     * only logs the failure.
     */
    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.checkGroupSubscription(getSession(), getDatabase(), key)) {
            throw new ComsException("Server rejected contact contacts request. Unable to retrieve all subscribed contacts on : " + account);
        }
        
        getService().setSubscribedGroups(true);
    }

}
