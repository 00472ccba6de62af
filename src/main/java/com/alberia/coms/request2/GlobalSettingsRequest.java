/*
 * Asks the server to subscribe the given account to user settings. Only when PipApiClient reports
 * success does it set the subscribed-global-settings flag on the shared AccountSession. A false
 * result becomes a ComsException, which Request.run only logs.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class GlobalSettingsRequest extends Request {

    private final String account;
    
    public GlobalSettingsRequest(OkHttpClient session, AccountSession serviceDetails, String account) {
        super(serviceDetails, session);
        this.account = account;
    }

    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.subscribeUserSettings(getSession(), getDatabase(), account)) {
            throw new ComsException("Server rejected global settings request.");
        }
        
        getService().setSubscribedGlobalSettings(true);
    }

}
