/*
 * Passes the group name and account to PipApiClient.subscribeGroup. A false result becomes a
 * ComsException naming the group, which Request.run only logs. Success changes no local state.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class SubscribeGroupRequest extends Request {

    private final String groupName;
    private final String account;
     
    public SubscribeGroupRequest(OkHttpClient session, AccountSession serviceDetails, String groupName, String account) {
        super(serviceDetails, session);
        this.groupName = groupName;
        this.account = account;
    }

    @Override
    public void execute() throws ComsException {
        if (!PipApiClient.subscribeGroup(getSession(), getDatabase(), groupName, account)) {
            throw new ComsException("Server rejected group subscribe request. Unable to subscribe to group: " + groupName);
        }
    }

}
