package com.alberia.zipitnowmessaging.sendpage;

import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;

public class WorkflowChooser$AccountWorkflow implements Parcelable {
    public static final Parcelable.Creator<WorkflowChooser$AccountWorkflow>
            CREATOR=new WorkflowChooserCreator();

    private final long accountId;
    private final String label;

    public WorkflowChooser$AccountWorkflow(long account, String label) {
        this.accountId=account;
        this.label=label;
    }

    public WorkflowChooser$AccountWorkflow(AccountSession account, String label) {
        this.accountId=account.getLastUpdate();
        this.label=label;
    }

    WorkflowChooser$AccountWorkflow(Parcel in) {
        accountId=in.readLong();
        label=in.readString();
    }

    public long getAccountId() {
        return(accountId);
    }

    public AccountSession getAccount(ItemCache accountManager) {
        return(accountManager.getById(accountId));
    }

    public String getLabel() {
        return(label);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(accountId);
        out.writeString(label);
    }

    @Override
    public int describeContents() {
        return(0);
    }

    @Override
    public boolean equals(Object object) {
        return(this==object || (
                object instanceof WorkflowChooser$AccountWorkflow &&
                accountId==((WorkflowChooser$AccountWorkflow) object).accountId &&
                com.google.common.base.Objects.equal(label, ((WorkflowChooser$AccountWorkflow) object).label)
        ));
    }

    @Override
    public int hashCode() {
        int hash=31+Long.valueOf(accountId).intValue();

        if (null!=label) {
            hash=31*hash+label.hashCode();
        }

        return(hash);
    }
}
