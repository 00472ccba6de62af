/*
 * Sends one stored PageRequest to the server with its attachment ids. Under locks on the
 * AccountSession and then the database, it marks the request SENT and applies any denials the
 * server returned. For a denial it stores the denied group names and flags the affected recipient
 * statuses UNAUTHORIZED. It then tells the PageDispatcher's handlers: with no denials,
 * pageSettingsChanged with nulls. Otherwise it calls pageSettingsChanged and then either
 * requestPageDetails or onSessionClose, depending on downgrades.enabled.
 */
package com.alberia.coms.request2;

import com.alberia.coms.account.PageDispatcher;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.message.StringListsMessage;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.SendStatus;
import com.alberia.db.item.UploadAttachment;
import com.alberia.zipitnowmessaging.Zipit;

import okhttp3.OkHttpClient;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import android.database.SQLException;

import org.apache.log4j.Logger;

public class SendPageRequest extends Request implements Keyed {

    private static final Logger log = Logger.getLogger(SendPageRequest.class);
    /**
     * Fetched from the application once, when the request is constructed, and reused on retries.
     */
    private final PageDispatcher sender = Zipit.getInstance().getRequestFactory();
    private final PageRequest pageRequest;
    private final List<UploadAttachment> recipients;

    public SendPageRequest(OkHttpClient session, AccountSession serviceDetails, PageRequest pageRequest, List<UploadAttachment> recipients) {
        super(serviceDetails, session);
        this.pageRequest = pageRequest;
        this.recipients = recipients;
    }

    /**
     * Class name plus batch id, so every send of the same batch has the same key.
     */
    @Override
    public String key() {
        return getClass().getName() + pageRequest.getBatchId();
    }

    @Override
    protected void execute() throws ComsException {
        try {
            // A null recipients list sends an empty attachment list instead of failing.
            List<String> attachments = new LinkedList<String>();
            if (recipients != null) {
                for (UploadAttachment item : recipients) {
                    attachments.add(item.getId());
                }
            }

            // A null result means the server denied nothing. A ComsException thrown here is not
            // caught below, so on rejection nothing is saved locally.
            StringListsMessage downgrades = PipApiClient.sendPage(getSession(), getDatabase(), pageRequest.getBatchId(),
                    pageRequest.getRecipientDescriptions(), pageRequest.getGroups(), pageRequest.getSubject(), pageRequest.getText(),
                    pageRequest.getCustomResponseType(), pageRequest.getOptions(), pageRequest.getPriority(),
                    pageRequest.getExpirationMinutes().longValue(), attachments, pageRequest.getConversationId(), pageRequest.getWorkflow());

            // Both locks are always taken in this order, session then database, so every status
            // and recipient save below happens as one block for other code that locks the same
            // objects.
            synchronized (getService()) {
                synchronized (Zipit.getInstance().getDatabase()) {
                    pageRequest.setStatus(SendStatus.SENT);
                    pageRequest.setTimeSent(new Date());
                    pageRequest.save();

                    if (downgrades != null) {
                        pageRequest.setDeniedPagingGroups(downgrades.firstList);
                        pageRequest.save();

                        // Only the listed users were denied, otherwise every recipient was
                        List<PageUserRecipientStatus> downgraded = new LinkedList<PageUserRecipientStatus>();
                        // Each username in secondList marks only the first status whose recipient
                        // has that name. For example, with secondList [ann, bob] and statuses for
                        // ann, bob and cy, ann and bob are flagged, and a name with no match adds
                        // nothing.
                        if (downgrades.enabled) {
                            for (String user : downgrades.secondList) {
                                for (PageUserRecipientStatus item : pageRequest.getRecipientStatuses()) {
                                    PageUserRecipient recipient = pageRequest.findRecipient(item);
                                    // findRecipient can return null for a status, and such
                                    // statuses are skipped.
                                    if (recipient != null && recipient.getUsername().equals(user)) {
                                        downgraded.add(item);
                                        break;
                                    }
                                }
                            }
                        } else {
                            downgraded.addAll(pageRequest.getRecipientStatuses());
                        }

                        for (PageUserRecipientStatus item : downgraded) {
                            item.setDeliveredStatus(RecipientStatus.UNAUTHORIZED);
                            item.save();
                        }
                    }

                    // The handler always gets the same enabled flag and lists that were applied to
                    // the database above.
                    if (downgrades != null) {
                        sender.getHandler3().pageSettingsChanged(getService(), pageRequest.getBatchId(), downgrades.enabled, downgrades.secondList, downgrades.firstList);
                        if (downgrades.enabled) {
                            ((SessionListener) sender.getHandler()).requestPageDetails(getService(), pageRequest);
                        } else {
                            ((SessionListener) sender.getHandler()).onSessionClose(getService());
                        }
                    } else {
                        sender.getHandler3().pageSettingsChanged(getService(), pageRequest.getBatchId(), false, null, null);
                    }
                }
            }
        } catch (SQLException ex) {
            log.error("Unable to save details for page " + pageRequest.getBatchId());
        }
    }

}
