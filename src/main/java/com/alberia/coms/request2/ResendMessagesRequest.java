/*
 * Asks the server to resend messages, passing the resend flag through. When the flag is true and
 * the server accepts, it marks the AccountSession as having requested unanswered messages.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class ResendMessagesRequest extends Request {

    private final boolean resend;
    
    public ResendMessagesRequest(OkHttpClient session, AccountSession serviceDetails, boolean resend) {
        super(serviceDetails, session);
        this.resend = resend;
    }

    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.resendMessages(getSession(), getDatabase(), resend)) {
            throw new ComsException("Server rejected resend messages request.");
        }
        
        // With resend false the server call still runs, but no flag is changed.
        if (resend) {
            getService().setRequestedUnanswered(true);
        }
    }

}
