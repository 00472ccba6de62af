/*
 * Asks the server for the details of one page batch, identified by the PageRequest's batch id. It
 * then marks that PageRequest as having had its details requested and saves it.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;
import com.alberia.db.item.PageRequest;

import okhttp3.OkHttpClient;

import android.database.SQLException;

import org.apache.log4j.Logger;

public class PageDetailsRequest extends Request {

    private static final Logger log = Logger.getLogger(PageDetailsRequest.class);
    private final PageRequest pageRequest;

    public PageDetailsRequest(OkHttpClient session, AccountSession serviceDetails, PageRequest pageRequest) {
        super(serviceDetails, session);
        this.pageRequest = pageRequest;
    }

    @Override
    protected void execute() throws ComsException {
        if (!PipApiClient.checkPageDetails(getSession(), getDatabase(), pageRequest.getBatchId())) {
            throw new ComsException("Server rejected page details request.");
        }

        // The flag is set and saved only after the server accepts, so a rejection leaves the
        // PageRequest unmarked. A failed save is only logged, so the server call that already
        // succeeded is not repeated.
        try {
            pageRequest.setDetailsRequested(true);
            pageRequest.save();
        } catch (SQLException ex) {
            log.error("Unable to gather page details for " + pageRequest.getBatchId());
        }
    }

}
