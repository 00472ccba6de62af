/*
 * Asks the server for the paging parameters of the account. On success it hands the shared
 * AccountSession to MessageService.onPagingParametersReceived.
 */
package com.alberia.coms.request2;

import com.alberia.coms.MessageService;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;

import okhttp3.OkHttpClient;

public class PagingParametersRequest extends Request implements Keyed {

    public PagingParametersRequest(OkHttpClient session, AccountSession serviceDetails) {
        super(serviceDetails, session);
    }

    @Override
    protected void execute() throws ComsException {
        if (!PipApiClient.checkParameters(getSession(), getDatabase())) {
            throw new ComsException("Server rejected paging parameters request.");
        }

        MessageService.onPagingParametersReceived(getService());
    }

    /**
     * Class name plus username plus cac, so two instances for the same username and cac share one
     * key.
     */
    @Override
    public String key() {
        return getClass().getName() + getService().getUsername() + getService().getCac();
    }

}
