/*
 * Holds one page request: a row in the page_request table that is rebuilt from a Cursor by
 * loadFromCursor, saved through toContentValues and copied across a Parcel by writeToParcel and
 * the Parcel constructor. The column keys, the column registrations in initialize and those three
 * methods must stay in step. Recipients and their statuses are stored as id lists that the
 * relation callbacks fill, and the matching objects are loaded only when first asked for, as
 * flagged by recipientsLoaded and recipientStatusesLoaded. Static helpers turn enum values and
 * minute counts into display labels and build Intents for SendPageActivity, and database work
 * locks on the shared database object.
 */
package com.alberia.db.item;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.sql.SqlStrings;
import com.alberia.util.DateUtil;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.sendpage.SendPageActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PageRequest extends ParcelableDatabaseItem {
    private static final String TABLE_NAME = "page_request";
    /**
     * Positions here are used by expirationLabel, where index 1 ("30 Minutes") is the fallback for
     * any minute count that has no case of its own.
     */
    private static final String[] EXPIRATION_LABELS = {"10 Minutes", "30 Minutes", "1 Hour", "4 Hours", "12 Hours", "1 Day", "2 Days", "5 Days", "7 Days"};
    private static final org.apache.log4j.Logger LOG4 = org.apache.log4j.Logger.getLogger(PageRequest.class);
    /**
     * The order matches priorityLabel, where index 2 is the fallback for any priority not matched
     * by an earlier case.
     */
    private static final String[] PRIORITY_LABELS = {"P1 - Mayday", "P2 - High", "P3 - Normal", "P4 - Mailbox"};

    /**
     * These keys are the column names used by initialize, loadFromCursor and toContentValues, but
     * several of those methods spell out the same text as literals, so changing a constant alone
     * does not rename the column everywhere.
     */
    public static final String BATCH_ID = "batchid";
    public static final String GROUPS = "groups";
    public static final String SUBJECT = "subject";
    public static final String TEXT = "text";
    public static final String CUSTOM_RESPONSE_TYPE = "customresponsetype";
    public static final String OPTIONS = "options";
    public static final String PRIORITY = "priority";
    /**
     * This column holds the request's own expiration minutes, not a shared default.
     */
    public static final String DEFAULT_EXPIRATION_MINUTES_KEY = "defaultexpirationminutes";
    public static final String TIME_SENT = "timesent";
    public static final String DETAILS_REQUESTED = "detailsrequested";
    public static final String INSERTED = "inserted";
    public static final String DENIED_PAGING_GROUPS = "deniedpaginggroups";
    public static final String DETAILS_RECEIVED = "detailsreceived";
    public static final String ACCOUNT_ID = "accountId";
    public static final String STATUS = "status";
    public static final String CONVERSATION_ID = "conversationId";
    public static final String WORKFLOW = "workflow";

    /**
     * Android finds this static field by name to rebuild a PageRequest from a Parcel.
     */
    public static final Parcelable.Creator<PageRequest> CREATOR = new PageRequestCreator();

    /**
     * Used as the starting expiration both here and in PageTemplate.initialize.
     */
    public static final Long DEFAULT_EXPIRATION_MINUTES = 30L;
    /**
     * Indexed by customResponseTypeName, where index 0 ("Denied") is the fallback.
     */
    private static final String[] STATUS_NAMES = {"Denied", "Optional", "Required"};
    private long accountId;
    private String batchId;
    private Requirement customResponseType;
    private Boolean detailsReceived;
    private Long expirationMinutes;
    private List<String> groups;
    private List<String> options;
    private Priority priority;
    private Date inserted;
    private Date timeSent;
    private boolean detailsRequested;
    private List<String> deniedPagingGroups;
    /**
     * recipientIds and statusIds are the stored relations, and recipients and recipientStatuses
     * are caches built from them, valid only while the matching loaded flag is true.
     */
    private List<Long> recipientIds;
    private List<PageUserRecipient> recipients;
    private List<Long> statusIds;
    private List<PageUserRecipientStatus> recipientStatuses;
    private String subject;
    private String text;
    private SendStatus status;
    private boolean recipientsLoaded;
    private boolean recipientStatusesLoaded;
    private String conversationId;
    private String workflow;

    public PageRequest() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, ending with the id from the
     * superclass. Adding, removing or reordering a field on one side and not the other shifts
     * every later value. The super constructor has run initialize, so the column list and the
     * empty collections exist before anything is read.
     */
    PageRequest(Parcel parcel) {
        batchId = readString(parcel);
        groups = readStringList(parcel);
        subject = readString(parcel);
        text = readString(parcel);
        customResponseType = readEnumCode(parcel);
        options = readStringList(parcel);
        priority = readEnumIndex(parcel);
        expirationMinutes = readLongValue(parcel);
        timeSent = readDate(parcel);
        detailsRequested = readBoolean(parcel).booleanValue();
        inserted = readDate(parcel);
        recipientIds = readLongList(parcel);
        statusIds = readLongList(parcel);
        deniedPagingGroups = readStringList(parcel);
        detailsReceived = readBoolean(parcel);
        accountId = readLongValue(parcel).longValue();
        // writeToParcel writes status.getValue(), so this array lookup gives back the same
        // constant only while each SendStatus value equals its position in values().
        status = SendStatus.values()[readLongValue(parcel).intValue()];
        conversationId = readString(parcel);
        workflow = readString(parcel);
        super.readId(parcel);
    }

    /**
     * A lower getValue() counts as more urgent, and ties return a; for example, values 3 and 1
     * return the second argument.
     */
    public static Priority moreUrgent(Priority a, Priority b) {
        return a.getValue() <= b.getValue() ? a : b;
    }

    /**
     * Walks the stored requests, deleting each one inserted before earliestTimeSent whose account
     * id equals pageManager.getItemId().
     */
    public static void deleteBefore(AccountSession pageManager, Date earliestTimeSent) {
        // Stops at the first request that is not old enough; other accounts' requests are passed over.
        for (PageRequest storedRequest : Zipit.getInstance().getDatabase().findAll(PageRequest.class, "inserted", Boolean.valueOf(true))) {
            try {
                // Locking on the database object makes the re-fetch and delete one step with
                // respect to any other code that locks on the same object.
                synchronized (Zipit.getInstance().getDatabase()) {
                    // Re-reads the row by id rather than using the listed copy, so the date check
                    // sees the stored state; a failed lookup is caught below and the walk moves
                    // on.
                    PageRequest request = Zipit.getInstance().getDatabase().findById(PageRequest.class, storedRequest.getItemId(), true);
                    if (request.getInserted().before(earliestTimeSent)) {
                        if (request.getAccountId() == pageManager.getItemId()) {
                            request.delete();
                        }
                        continue;
                    }
                }
            } catch (Exception e) {
                // Any failure on one request skips it instead of ending the walk.
                continue;
            }
            // Reached only when a request was found that is not old enough.
            break;
        }
    }

    /**
     * Sets only the template flag, the contact list and the account id; no message, priority or
     * expiration extras are added.
     */
    public static Intent createSendIntent(Activity activity, long accountId, ArrayList<PageUserRecipient> contacts) {
        Intent intent = new Intent(activity, SendPageActivity.class);
        intent.putExtra("template", true);
        intent.putExtra("contacts", contacts);
        intent.putExtra("account_id", accountId);
        return intent;
    }

    /**
     * A request that has a stored id is reloaded first, and one still at INVALID_ID is used as
     * passed in. If a SQLException is thrown, it is logged and the Intent is still returned,
     * carrying only the extras put before the failure.
     */
    public static Intent createTemplateIntent(Activity activity, PageRequest pageRequest, boolean includeText, boolean includeResponse, boolean includePagingGroups, boolean includeConversationId) {
        Intent intent = new Intent(activity, SendPageActivity.class);
        try {
            if (pageRequest.getItemId() != ItemDatabase.INVALID_ID) {
                pageRequest = Zipit.getInstance().getDatabase().findById(PageRequest.class, pageRequest.getItemId(), true);
            }
            String[] groups = new String[pageRequest.getGroups().size()];
            pageRequest.getGroups().toArray(groups);
            // Starts as one space so the trim below strips it; with includeText false and no
            // responses the message is the empty string, and with text "Hi" and one reply it is
            // "Hi\nPrevious Responses: Recipient A - \"Yes\"".
            String text = " ";
            if (includeText) {
                text = " " + pageRequest.getText();
            }
            if (includeResponse) {
                List<String> previousResponses = new ArrayList();
                for (PageUserRecipientStatus status : pageRequest.getRecipientStatuses()) {
                    // Only statuses marked RESPONDED contribute, and a status whose recipient is
                    // not in the loaded list is skipped.
                    if (status.getDeliveredStatus() == RecipientStatus.RESPONDED) {
                        PageUserRecipient recipient = pageRequest.findRecipient(status);
                        if (recipient != null) {
                            previousResponses.add(recipient.getFullName() + " - \"" + status.getResponse() + "\"");
                        }
                    }
                }
                if (previousResponses.size() > 0) {
                    text = text + "\nPrevious Responses: " + StringUtils.joinWithComma(previousResponses);
                }
            }
            intent.putExtra("template", true);
            intent.putExtra("contacts", new ArrayList(pageRequest.getRecipients()));
            intent.putExtra("paging_groups", groups);
            // Enums are passed as their getValue() ints, and expiration as an int number of
            // minutes.
            intent.putExtra("priority", pageRequest.getPriority().getValue());
            intent.putExtra("expiration", pageRequest.getExpirationMinutes().intValue());
            intent.putExtra("response_option_set", new ArrayList(pageRequest.getOptions()));
            intent.putExtra("message", text.trim());
            intent.putExtra("custom_response", pageRequest.getCustomResponseType().getValue());
            intent.putExtra("account_id", pageRequest.getAccountId());
            if (includeConversationId) {
                // This extra key differs from the conversationId column key, so a reader must ask
                // for exactly "CONVERSATION_ID".
                intent.putExtra("CONVERSATION_ID", pageRequest.getConversationId());
            }
        } catch (SQLException sqle) {
            LOG4.error("Page request missing for template");
        }
        return intent;
    }

    /**
     * Any requirement other than OPTIONAL or REQUIRED maps to "Denied".
     */
    public static String customResponseTypeName(Requirement requirement) {
        switch (requirement) {
            case OPTIONAL:
                return STATUS_NAMES[1];
            case REQUIRED:
                return STATUS_NAMES[2];
            default:
                return STATUS_NAMES[0];
        }
    }

    /**
     * Only exact minute counts match; 30 and any other count fall back to "30 Minutes", so 45
     * gives "30 Minutes". intValue keeps only the low 32 bits, so 4294967306 becomes 10 and gives
     * "10 Minutes".
     */
    public static String expirationLabel(long mins) {
        switch (Long.valueOf(mins).intValue()) {
            case 10:
                return EXPIRATION_LABELS[0];
            case 60:
                return EXPIRATION_LABELS[2];
            case 240:
                return EXPIRATION_LABELS[3];
            case 720:
                return EXPIRATION_LABELS[4];
            case 1440:
                return EXPIRATION_LABELS[5];
            case 2880:
                return EXPIRATION_LABELS[6];
            case 7200:
                return EXPIRATION_LABELS[7];
            case 10080:
                return EXPIRATION_LABELS[8];
            default:
                return EXPIRATION_LABELS[1];
        }
    }

    /**
     * These getters return copies, so a caller that edits the array cannot change the shared
     * labels.
     */
    public static String[] getCustomResponseTypeNames() {
        String[] types = new String[STATUS_NAMES.length];
        System.arraycopy(STATUS_NAMES, 0, types, 0, STATUS_NAMES.length);
        return types;
    }

    public static String[] getExpirationLabels() {
        String[] labels = new String[EXPIRATION_LABELS.length];
        System.arraycopy(EXPIRATION_LABELS, 0, labels, 0, EXPIRATION_LABELS.length);
        return labels;
    }

    public static String[] getPriorityLabels() {
        String[] labels = new String[PRIORITY_LABELS.length];
        System.arraycopy(PRIORITY_LABELS, 0, labels, 0, PRIORITY_LABELS.length);
        return labels;
    }

    /**
     * NORMAL, and any priority without its own case, map to "P3 - Normal".
     */
    public static String priorityLabel(Priority priority) {
        switch (priority) {
            case MAYDAY:
                return PRIORITY_LABELS[0];
            case HIGH:
                return PRIORITY_LABELS[1];
            case MAILBOX:
                return PRIORITY_LABELS[3];
            default:
                return PRIORITY_LABELS[2];
        }
    }

    /**
     * Reloads both caches even if they are already loaded, unlike the getters, which load them
     * only once; the monitor is reentrant, so the inner lock in loadRecipients does not block.
     */
    public void refresh() {
        synchronized (Zipit.getInstance().getDatabase()) {
            loadRecipients();
            loadRecipientStatuses();
        }
    }

    /**
     * A lookup that fails is logged and skipped, so recipients can end up shorter than
     * recipientIds. The flag is set even then, so getRecipients will not retry until refresh or
     * onRelationAdded runs.
     */
    private void loadRecipients() {
        this.recipients.clear();
        synchronized (Zipit.getInstance().getDatabase()) {
            Iterator<Long> it = this.recipientIds.iterator();
            while (it.hasNext()) {
                try {
                    this.recipients.add(Zipit.getInstance().getDatabase().findById(PageUserRecipient.class, it.next().longValue(), false));
                } catch (Exception e) {
                    LOG4.error(e.getMessage(), e);
                }
            }
        }
        this.recipientsLoaded = true;
    }

    /**
     * Unlike loadRecipients this takes no lock itself; only the call from refresh runs under the
     * database lock.
     */
    private void loadRecipientStatuses() {
        this.recipientStatuses.clear();
        Iterator<Long> it = this.statusIds.iterator();
        while (it.hasNext()) {
            try {
                this.recipientStatuses.add(Zipit.getInstance().getDatabase().findById(PageUserRecipientStatus.class, it.next().longValue(), false));
            } catch (Exception e) {
                LOG4.error(e.getMessage(), e);
            }
        }
        this.recipientStatusesLoaded = true;
    }

    /**
     * Status rows are deleted first so the count below no longer finds this request's own
     * statuses. A recipient is removed only when no status row anywhere still names it, which
     * keeps recipients shared with other requests. Attachments with this batch id go next, and the
     * request's own row goes last.
     */
    @Override
    public void delete() {
        synchronized (Zipit.getInstance().getDatabase()) {
            Zipit.getInstance().getDatabase().deleteAll(getRecipientStatuses());
            for (PageUserRecipient recipient : getRecipients()) {
                if (Zipit.getInstance().getDatabase().findAllWhereEquals(PageUserRecipientStatus.class, "recipientid", recipient.getItemId()).size() == 0) {
                    recipient.delete();
                }
            }
            for (UploadAttachment batch : getBatches()) {
                batch.delete();
            }
            super.delete();
        }
    }

    /**
     * Matches attachments on batchId alone.
     */
    public List<UploadAttachment> getBatches() {
        return Zipit.getInstance().getDatabase().findAllWhereEquals(UploadAttachment.class, "batchId", getBatchId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Linear search of the loaded recipients by id; returns null when none matches the status's
     * recipient id.
     */
    public PageUserRecipient findRecipient(PageUserRecipientStatus status) {
        for (PageUserRecipient recipient : getRecipients()) {
            if (recipient.getItemId() == status.getRecipientId().longValue()) {
                return recipient;
            }
        }
        return null;
    }

    public AccountSession getAccount() throws ItemNotFoundException {
        return Zipit.getInstance().getAccountManager().getById(this.accountId);
    }

    public long getAccountId() {
        return this.accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getBatchId() {
        return this.batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public Requirement getCustomResponseType() {
        return this.customResponseType;
    }

    public void setCustomResponseType(Requirement customResponseType) {
        this.customResponseType = customResponseType;
    }

    public SendStatus getStatus() {
        return this.status;
    }

    public void setStatus(SendStatus status) {
        this.status = status;
    }

    public List<String> getDeniedPagingGroups() {
        return this.deniedPagingGroups;
    }

    public void setDeniedPagingGroups(List<String> deniedPagingGroups) {
        this.deniedPagingGroups = deniedPagingGroups;
    }

    public boolean isDetailsReceived() {
        return this.detailsReceived;
    }

    public void setDetailsReceived(boolean detailsReceived) {
        this.detailsReceived = detailsReceived;
    }

    /**
     * Expiration is timeSent plus expirationMinutes, added to Calendar field 12 (Calendar.MINUTE);
     * a request sent at 10:00 with 90 minutes expires at 11:30. While the status is SENDING there
     * is no date and the result is null.
     */
    public Date getExpirationDate() {
        if (this.status == SendStatus.SENDING) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getTimeSent());
        calendar.add(12, getExpirationMinutes().intValue());
        return calendar.getTime();
    }

    public Long getExpirationMinutes() {
        return this.expirationMinutes;
    }

    public void setExpirationMinutes(Long expirationMinutes) {
        this.expirationMinutes = expirationMinutes;
    }

    public List<String> getGroups() {
        return this.groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public List<String> getOptions() {
        return this.options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<Long> getRecipientIds() {
        return this.recipientIds;
    }

    public List<PageUserRecipient> getRecipients() {
        if (!this.recipientsLoaded) {
            loadRecipients();
        }
        return this.recipients;
    }

    public List<PageUserRecipientStatus> getRecipientStatuses() {
        if (!this.recipientStatusesLoaded) {
            loadRecipientStatuses();
        }
        return this.recipientStatuses;
    }

    public List<Long> getStatusIds() {
        return this.statusIds;
    }

    public Priority getPriority() {
        return this.priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Dates are cloned on the way in and out, so changing a Date you passed in or got back does
     * not change this request.
     */
    public Date getInserted() {
        return (Date) this.inserted.clone();
    }

    public void setInserted(Date inserted) {
        this.inserted = (Date) inserted.clone();
    }

    public Date getTimeSent() {
        return (Date) this.timeSent.clone();
    }

    public void setTimeSent(Date timeSent) {
        this.timeSent = (Date) timeSent.clone();
    }

    /**
     * Each entry is "username-accountCode". A recipient whose account lookup throws
     * ItemNotFoundException is left out.
     */
    public List<String> getRecipientDescriptions() {
        if (!this.recipientsLoaded) {
            loadRecipients();
        }
        List<String> descriptions = new ArrayList();
        for (PageUserRecipient recipient : this.recipients) {
            try {
                descriptions.add(recipient.getUsername() + "-" + recipient.getAccount().getDevice().accountCode);
            } catch (ItemNotFoundException e) {
                LOG4.error("Account missing");
            }
        }
        return descriptions;
    }

    public boolean isDetailsRequested() {
        return this.detailsRequested;
    }

    /**
     * Always false while the status is SENDING, because getExpirationDate returns null then.
     */
    public boolean isExpired() {
        Date expired = getExpirationDate();
        return expired != null && new Date().after(expired);
    }

    /**
     * Like isExpired, false while SENDING; otherwise the result is whatever DateUtil.isDateReached
     * says about the expiration date.
     */
    public boolean isExpiringSoon() {
        Date expired = getExpirationDate();
        return expired != null && DateUtil.isDateReached(expired);
    }

    /**
     * Sets the defaults and registers the stored columns. accountId is not set here and keeps the
     * field default 0. The id lists are not columns; they travel as relations through
     * getRelatedIds and onRelationAdded.
     */
    @Override
    protected void initialize() {
        this.batchId = "";
        this.groups = new ArrayList();
        this.subject = "";
        this.text = "";
        this.customResponseType = Requirement.DENIED;
        this.options = new ArrayList();
        this.priority = Priority.NORMAL;
        this.recipientIds = new ArrayList();
        this.statusIds = new ArrayList();
        this.status = SendStatus.SENDING;
        this.expirationMinutes = DEFAULT_EXPIRATION_MINUTES;
        this.timeSent = new Date();
        this.recipientStatuses = new ArrayList();
        this.recipients = new ArrayList();
        this.detailsRequested = false;
        this.inserted = new Date();
        this.deniedPagingGroups = new ArrayList();
        this.detailsReceived = false;
        this.conversationId = "";
        this.workflow = "";
        addColumn(BATCH_ID, String.class);
        addColumn(GROUPS, List.class);
        addColumn("subject", String.class);
        addColumn("text", String.class);
        addColumn("customresponsetype", Integer.class);
        addColumn(OPTIONS, List.class);
        addColumn("priority", Integer.class);
        addColumn(DEFAULT_EXPIRATION_MINUTES_KEY, Long.class);
        addColumn(TIME_SENT, Date.class);
        addColumn(DETAILS_REQUESTED, Boolean.class);
        addColumn(INSERTED, Date.class);
        addColumn(DENIED_PAGING_GROUPS, List.class);
        addColumn(DETAILS_RECEIVED, Boolean.class);
        addColumn(ACCOUNT_ID, Long.class);
        addColumn("status", Long.class);
        addColumn(CONVERSATION_ID, String.class);
        addColumn("workflow", String.class);
    }

    /**
     * Only scalar columns are read here; the recipient and status id lists are filled by
     * onRelationAdded, and the object caches are left as they are.
     */
    @Override
    protected void loadFromCursor(Cursor cursor) {
        this.batchId = readString(cursor, BATCH_ID);
        this.groups = readStringList(cursor, GROUPS);
        this.subject = readString(cursor, "subject");
        this.text = readString(cursor, "text");
        this.customResponseType = readEnum(cursor, "customresponsetype");
        this.options = readStringList(cursor, OPTIONS);
        this.priority = readPriority(cursor, "priority");
        this.expirationMinutes = readLong(cursor, DEFAULT_EXPIRATION_MINUTES_KEY);
        this.timeSent = readDate(cursor, TIME_SENT);
        this.detailsRequested = readBoolean(cursor, DETAILS_REQUESTED).booleanValue();
        this.inserted = readDate(cursor, INSERTED);
        this.deniedPagingGroups = readStringList(cursor, DENIED_PAGING_GROUPS);
        this.detailsReceived = readBoolean(cursor, DETAILS_RECEIVED);
        this.accountId = readLong(cursor, ACCOUNT_ID);
        // Status is decoded by SendStatus from the column index rather than by a read helper.
        this.status = SendStatus.fromCursor(cursor, getColumnIndex("status"));
        this.conversationId = readString(cursor, CONVERSATION_ID);
        this.workflow = readString(cursor, "workflow");
    }

    /**
     * Replaces the id list and clears the loaded flag, so the next getter reloads the objects;
     * relations of any other type are ignored.
     */
    @Override
    public void onRelationAdded(Class<? extends DbItem> type, List<Long> relation) {
        if (type.equals(PageUserRecipient.class)) {
            this.recipientIds.clear();
            this.recipientIds.addAll(relation);
            this.recipientsLoaded = false;
        } else if (type.equals(PageUserRecipientStatus.class)) {
            this.statusIds.clear();
            this.statusIds.addAll(relation);
            this.recipientStatusesLoaded = false;
        }
    }

    public void setDetailsRequested(boolean detailsRequested) {
        this.detailsRequested = detailsRequested;
    }

    /**
     * Keeps the caller's list itself as the cache and rebuilds the ids from it; items added to
     * that list later show up in getRecipients but not in recipientIds.
     */
    public void setRecipients(List<PageUserRecipient> recipients) {
        this.recipients = recipients;
        this.recipientIds.clear();
        for (PageUserRecipient recipient : recipients) {
            this.recipientIds.add(Long.valueOf(recipient.getItemId()));
        }
        this.recipientsLoaded = true;
    }

    /**
     * Unlike setRecipients, this copies the statuses into the list this request already owns.
     */
    public void setRecipientStatuses(List<PageUserRecipientStatus> statuses) {
        this.statusIds.clear();
        for (PageUserRecipientStatus status : statuses) {
            this.statusIds.add(Long.valueOf(status.getItemId()));
        }
        this.recipientStatuses.clear();
        this.recipientStatuses.addAll(statuses);
        this.recipientStatusesLoaded = true;
    }

    /**
     * Counts every status not marked RESPONDED, so three statuses with one reply give 2.
     */
    public int countUnresponded() {
        int sum = 0;
        for (PageUserRecipientStatus recipientStatus : getRecipientStatuses()) {
            if (recipientStatus.getDeliveredStatus() != RecipientStatus.RESPONDED) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Enums, dates and booleans are stored as longs, while conversationId and workflow go in as
     * they are, without toColumnString.
     */
    @Override
    public void toContentValues(ContentValues values) throws IOException {
        values.put(BATCH_ID, toColumnString(this.batchId));
        values.put(GROUPS, serializeStringList(this.groups));
        values.put("subject", toColumnString(this.subject));
        values.put("text", toColumnString(this.text));
        values.put("customresponsetype", Long.valueOf(enumToLong(this.customResponseType)));
        values.put(OPTIONS, serializeStringList(this.options));
        values.put("priority", Long.valueOf(priorityToLong(this.priority)));
        values.put(DEFAULT_EXPIRATION_MINUTES_KEY, Long.valueOf(identity(this.expirationMinutes.longValue())));
        values.put(TIME_SENT, Long.valueOf(dateToLong(this.timeSent)));
        values.put(DETAILS_REQUESTED, Long.valueOf(booleanToLong(Boolean.valueOf(this.detailsRequested))));
        values.put(INSERTED, Long.valueOf(dateToLong(this.inserted)));
        values.put(DENIED_PAGING_GROUPS, serializeStringList(this.deniedPagingGroups));
        values.put(DETAILS_RECEIVED, Long.valueOf(booleanToLong(this.detailsReceived)));
        values.put(ACCOUNT_ID, Long.valueOf(identity(this.accountId)));
        values.put("status", Long.valueOf(this.status.getValueAsLong()));
        values.put(CONVERSATION_ID, this.conversationId);
        values.put("workflow", this.workflow);
    }

    /**
     * Returns the field lists themselves, not copies.
     */
    @Override
    public List<Long> getRelatedIds(Class<? extends DbItem> type) {
        if (type.equals(PageUserRecipient.class)) {
            return this.recipientIds;
        }
        if (type.equals(PageUserRecipientStatus.class)) {
            return this.statusIds;
        }
        return super.getRelatedIds(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeString(dest, this.batchId);
        writeStringList(dest, this.groups);
        writeString(dest, this.subject);
        writeString(dest, this.text);
        writeEnumCode(dest, this.customResponseType);
        writeStringList(dest, this.options);
        writeEnumIndex(dest, this.priority);
        writeLongValue(dest, this.expirationMinutes);
        writeDate(dest, this.timeSent);
        writeBoolean(dest, Boolean.valueOf(this.detailsRequested));
        writeDate(dest, this.inserted);
        writeLongList(dest, this.recipientIds);
        writeLongList(dest, this.statusIds);
        writeStringList(dest, this.deniedPagingGroups);
        writeBoolean(dest, this.detailsReceived);
        writeLongValue(dest, Long.valueOf(this.accountId));
        // Written as a long so that the constructor's readLongValue(...).intValue() gets the same
        // int back.
        writeLongValue(dest, Long.valueOf((long) Integer.valueOf(this.status.getValue()).intValue()));
        writeString(dest, this.conversationId);
        writeString(dest, this.workflow);
        // The superclass writes the id last, matching readId at the end of the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getWorkflow() {
        return this.workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public boolean hasWorkflow() {
        return this.workflow != null && this.workflow.length() > 0;
    }

    /**
     * Runs one query per recipient, quoting the username and formatting the account id as a
     * number. A recipient with no matching contact row adds nothing, so the result can be shorter
     * than the recipient list and its positions need not match it.
     */
    public List<Long> findContactDocIds(ItemDatabase db) {
        List<PageUserRecipient> recipients = getRecipients();
        List<Long> docIds = new ArrayList();
        for (PageUserRecipient user : recipients) {
            Cursor results = db.rawQuery(String.format("SELECT docid FROM contacts_v3 WHERE username = %s AND accountId = %d LIMIT 1", new Object[]{SqlStrings.quote(user.getUsername()), Long.valueOf(getAccountId())}));
            if (results.moveToNext()) {
                docIds.add(Long.valueOf(results.getLong(0)));
            }
            results.close();
        }
        return docIds;
    }
}
