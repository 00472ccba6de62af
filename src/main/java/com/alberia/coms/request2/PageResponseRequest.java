/*
 * Sends the user's response to one received Page, together with the current connection type and
 * network name. It then marks the Page as responded and saves it. On a failed save it undoes the
 * flag in memory so the object matches the stored row.
 */
package com.alberia.coms.request2;

import android.content.Context;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;
import com.alberia.db.item.Page;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;

import okhttp3.OkHttpClient;

public class PageResponseRequest extends Request implements Keyed {

    private final Page page;

    public PageResponseRequest(OkHttpClient session, AccountSession serviceDetails, Page page) {
        super(serviceDetails, session);
        this.page = page;
    }

    /**
     * Class name plus message id, so any two responses to the same message produce the same key.
     */
    @Override
    public String key() {
        return getClass().getName() + page.getMessageId();
    }

    @Override
    public void execute() throws ComsException {
        ConnectivityManager conn = (ConnectivityManager) Zipit.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the server receives TYPE_DUMMY and an empty network name rather
        // than nothing.
        int connType = ConnectivityManager.TYPE_DUMMY;
        String networkType = "";
        NetworkInfo active = conn.getActiveNetworkInfo();
        if (active != null) {
            connType = active.getType();
            networkType = StringUtils.stripQuotes(active.getExtraInfo());
        }

        if (!PipApiClient.sendPageResponse(getSession(), getDatabase(), page.getMessageId(), page.getResponse(), connType, networkType)) {
            throw new ComsException("Server rejected page response. Unable to respond to page: " + page.getMessageId());
        }

        // The flag is set before saving so that the stored row carries it. On failure it is reset
        // and a plain ComsException is thrown, which Request.run logs without queuing a retry.
        page.setResponseSent(true);
        try {
            page.save();
        } catch (SQLException ex) {
            page.setResponseSent(false);
            throw new ComsException("Unable to marked page as responded");
        }
    }

}
