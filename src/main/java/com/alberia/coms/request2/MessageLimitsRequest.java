/*
 * Asks the server to subscribe the given account to global message limits. Only on success does it
 * set the subscribed-message-limits flag on the shared AccountSession. A false result becomes a
 * ComsException, which Request.run only logs.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class MessageLimitsRequest extends Request {

    private final String account;
    
    public MessageLimitsRequest(OkHttpClient session, AccountSession serviceDetails, String account) {
        super(serviceDetails, session);
        this.account = account;
    }

    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.subscribeGlobalMsgLimits(getSession(), getDatabase(), account)) {
            throw new ComsException("Server rejected message limits request.");
        }
        
        getService().setSubscribedMessageLimits(true);
    }

}
