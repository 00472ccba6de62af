/*
 * Holds a reusable page template: a row in the page_template table with text, response
 * requirement, priority, expiration, account, workflow, name and the id of a response option set.
 * Contact and paging-group ids are not columns; they are kept as relations through onRelationAdded
 * and getRelatedIds. writeToParcel and the Parcel constructor copy every field in one fixed order,
 * ending with the superclass id.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;
import java.util.List;

public class PageTemplate extends ParcelableDatabaseItem {
    private static final String TABLE_NAME = "page_template";

    public static final String TEXT = "text";
    public static final String CUSTOM_RESPONSE_TYPE = "customresponsetype";
    public static final String OPTIONS_ID = "optionsId";
    public static final String PRIORITY = "priority";
    public static final String EXPIRATION_MINUTES = "expirationMinutes";
    public static final String ACCOUNT_ID = "accountId";
    public static final String WORKFLOW = "workflow";
    public static final String NAME = "name";

    public static final Parcelable.Creator<PageTemplate> CREATOR = new PageTemplateCreator();

    private Requirement customResponseType;
    private long accountId;
    private Long expirationMinutes;
    private List<Long> contactIds;
    private List<Long> groupIds;
    /**
     * Holds the item id of a ResponseOptionSet, taken in setOptionsId; it starts as INVALID_ID.
     */
    private long optionsId;
    private Priority priority;
    private String text;
    private String workflow;
    private String name;

    public PageTemplate() {
    }

    /**
     * Must read in writeToParcel's order, which is not the column order: contactIds comes between
     * expirationMinutes and accountId, and groupIds between workflow and name.
     */
    PageTemplate(Parcel parcel) {
        text = readString(parcel);
        customResponseType = readEnumCode(parcel);
        optionsId = readLongValue(parcel);
        priority = readEnumIndex(parcel);
        expirationMinutes = readLongValue(parcel);

        contactIds = readLongList(parcel);
        accountId = readLongValue(parcel);
        workflow = readString(parcel);
        groupIds = readLongList(parcel);
        name = readString(parcel);
        super.readId(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AccountSession getAccount() throws ItemNotFoundException {
        return Zipit.getInstance().getAccountManager().getById(accountId);
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public Requirement getCustomResponseType() {
        return customResponseType;
    }

    public void setCustomResponseType(Requirement customResponseType) {
        this.customResponseType = customResponseType;
    }

    public Long getExpirationMinutes() {
        return expirationMinutes;
    }

    public void setExpirationMinutes(Long expirationMinutes) {
        this.expirationMinutes = expirationMinutes;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public long getOptionsId() {
        return optionsId;
    }

    public List<Long> getContactIds() {
        return contactIds;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * accountId and optionsId start at INVALID_ID, and expiration starts at the page request
     * default of 30 minutes. Only the eight scalar fields are registered as columns.
     */
    @Override
    protected void initialize() {
        groupIds = new ArrayList();
        text = "";
        customResponseType = Requirement.DENIED;
        priority = Priority.NORMAL;
        contactIds = new ArrayList();
        expirationMinutes = PageRequest.DEFAULT_EXPIRATION_MINUTES;
        workflow = "";
        name = "";
        accountId = ItemDatabase.INVALID_ID;
        optionsId = ItemDatabase.INVALID_ID;
        addColumn("text", String.class);
        addColumn(EXPIRATION_MINUTES, Long.class);
        addColumn("customresponsetype", Integer.class);
        addColumn(OPTIONS_ID, Long.class);
        addColumn("priority", Integer.class);
        addColumn(ACCOUNT_ID, Long.class);
        addColumn(WORKFLOW, String.class);
        addColumn(NAME, String.class);

    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        text = readString(cursor, "text");
        customResponseType = readEnum(cursor, "customresponsetype");
        optionsId = readLong(cursor, OPTIONS_ID);
        priority = readPriority(cursor, "priority");
        expirationMinutes = readLong(cursor, EXPIRATION_MINUTES);
        accountId = readLong(cursor, ACCOUNT_ID);
        workflow = readString(cursor, WORKFLOW);
        name = readString(cursor, NAME);
    }

    /**
     * Replaces the matching id list; no object cache exists here, so there is no loaded flag to
     * reset.
     */
    @Override
    public void onRelationAdded(Class<? extends DbItem> type, List<Long> relation) {
        if (type.equals(Contact.class)) {
            contactIds.clear();
            contactIds.addAll(relation);
        } else if (type.equals(PagingGroup.class)) {
            groupIds.clear();
            groupIds.addAll(relation);
        }
    }

    /**
     * Replaces the stored ids with those of the given groups; the group objects themselves are not
     * kept.
     */
    public void setGroupIds(List<PagingGroup> groups) {
        groupIds.clear();
        for (PagingGroup group : groups) {
            groupIds.add(Long.valueOf(group.getItemId()));
        }
    }

    public void setOptionsId(ResponseOptionSet options) {
        optionsId = options.getItemId();
    }

    /**
     * Like setGroupIds, this keeps only the contacts' item ids, replacing any earlier ones.
     */
    public void setContactIds(List<Contact> recipients) {
        contactIds.clear();
        for (Contact recipient : recipients) {
            contactIds.add(Long.valueOf(recipient.getItemId()));
        }
    }

    /**
     * workflow and name are stored as they are, while text goes through toColumnString.
     */
    @Override
    public void toContentValues(ContentValues values) {
        values.put("text", toColumnString(text));
        values.put("customresponsetype", Long.valueOf(enumToLong(customResponseType)));
        values.put(OPTIONS_ID, Long.valueOf(identity(optionsId)));
        values.put("priority", Long.valueOf(priorityToLong(priority)));
        values.put(EXPIRATION_MINUTES, Long.valueOf(identity(expirationMinutes.longValue())));
        values.put(ACCOUNT_ID, Long.valueOf(identity(accountId)));
        values.put(WORKFLOW, workflow);
        values.put(NAME, name);
    }

    /**
     * Returns the live id lists, so changes made through them affect this template.
     */
    @Override
    public List<Long> getRelatedIds(Class<? extends DbItem> type) {
        if (type.equals(Contact.class)) {
            return contactIds;
        }
        if (type.equals(PagingGroup.class)) {
            return groupIds;
        }
        return super.getRelatedIds(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeString(dest, text);
        writeEnumCode(dest, customResponseType);
        writeLongValue(dest, Long.valueOf(optionsId));
        writeEnumIndex(dest, priority);
        writeLongValue(dest, expirationMinutes);
        writeLongList(dest, contactIds);
        writeLongValue(dest, Long.valueOf(accountId));
        writeString(dest, workflow);
        writeLongList(dest, groupIds);
        writeString(dest, name);
        super.writeToParcel(dest, flags);
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    /**
     * Reads the field that setName writes.
     */
    public String getTemplateName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
