/*
 * Builds and shows a list of smart-message workflows for the user to pick, each tied to an
 * account. The static builders query the ItemDatabase for each ready account's Workflow rows and
 * turn them into AccountWorkflow pairs of account id and workflow name. newInstance stores those
 * pairs in the fragment arguments with a final "No Smart Message" entry. onCreateDialog shows them
 * through an AccountAdapter, with clicks handled by WorkflowClickListener, which also receives the
 * target fragment and request code. AccountWorkflow is Parcelable so the list can live in the
 * argument Bundle.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Workflow;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;
import java.util.List;

public class WorkflowChooser extends DialogFragment {
    public static final String ACCOUNT_WORKFLOW="account_workflow";
    public static final String ACCOUNT_WORKFLOWS="account_workflows";
    static final org.apache.log4j.Logger LOG=org.apache.log4j.Logger.getLogger(WorkflowChooser.class);

    public static List<AccountWorkflow> buildWorkflowsForAllAccounts(ItemCache accountManager,
                                                                                     ItemDatabase database) {
        // Accounts are processed in the order ItemQueries returns them, and each account's
        // workflows stay grouped together; with no ready accounts the result is empty.
        List<AccountSession> accounts=ItemQueries.getReadyItemsFrom(accountManager);
        // The account count is only an initial capacity; the list grows as each account adds its
        // workflows.
        List<AccountWorkflow> accountWorkflows=
                new ArrayList<AccountWorkflow>(accounts.size());

        for (AccountSession account : accounts) {
            accountWorkflows.addAll(buildWorkflowsForAccount(account, database));
        }

        return(accountWorkflows);
    }

    public static List<AccountWorkflow> buildWorkflowsForAccount(AccountSession account,
                                                                                 ItemDatabase database) {
        List<Workflow> workflows=loadWorkflowItems(account, database);
        List<AccountWorkflow> accountWorkflows=
                new ArrayList<AccountWorkflow>(workflows.size());

        for (Workflow workflow : workflows) {
            accountWorkflows.add(new AccountWorkflow(account, workflow.getName()));
        }

        return(accountWorkflows);
    }

    public static List<Workflow> loadWorkflowItems(AccountSession account, ItemDatabase database) {
        Query<Workflow> query=new Query<Workflow>(Workflow.class);

        // Matches rows whose accountId column equals the account's item id, so an account with no
        // workflows yields an empty list.
        query.add(new LongCriterion("accountId", Long.valueOf(account.getItemId()), Operator.EQUALS));

        return(database.findAll(query));
    }

    public static WorkflowChooser newInstance(List<AccountWorkflow> accountWorkflows) {
        WorkflowChooser chooser=new WorkflowChooser();
        // A copy is needed because putParcelableArrayList takes an ArrayList, and appending the
        // sentinel to the copy leaves the caller's list untouched.
        ArrayList<AccountWorkflow> bundleData=
                new ArrayList<AccountWorkflow>(accountWorkflows.size());

        bundleData.addAll(accountWorkflows);
        // Always appended last, so the dialog has at least this one row even when no account has
        // workflows; its account id is ItemDatabase.INVALID_ID.
        bundleData.add(new AccountWorkflow(ItemDatabase.INVALID_ID, "No Smart Message"));

        Bundle args=new Bundle();

        args.putParcelableArrayList(ACCOUNT_WORKFLOWS, bundleData);
        chooser.setArguments(args);

        return(chooser);
    }

    protected List<AccountWorkflow> getWorkflows() {
        return(getArguments().getParcelableArrayList(ACCOUNT_WORKFLOWS));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<AccountWorkflow> workflows=getWorkflows();
        AccountAdapter accountAdapter=new AccountAdapter(getActivity(), Zipit.getInstance().getAccountManager());

        // The adapter is filled in list order and the same list goes to the listener, so both see
        // the entries in the same order.
        for (AccountWorkflow workflow : workflows) {
            accountAdapter.add(workflow);
        }

        WorkflowClickListener listener=
                new WorkflowClickListener(workflows,
                                          getActivity(), getTargetFragment(),
                                          getTargetRequestCode());

        return(new android.support.v7.app.AlertDialog.Builder(getActivity())
               .setTitle("Choose a Smart Message")
               .setAdapter(accountAdapter, listener)
               .create());
    }

    public static class AccountWorkflow implements Parcelable {
        public static final Parcelable.Creator<AccountWorkflow>
                CREATOR=new WorkflowChooserCreator();

        private final long accountId;
        private final String label;

        public AccountWorkflow(long account, String label) {
            this.accountId=account;
            this.label=label;
        }

        /**
         * Stores only the item id, so getAccount must look the account up again and may throw
         * ItemNotFoundException, as it declares.
         */
        public AccountWorkflow(AccountSession account, String label) {
            this.accountId=account.getItemId();
            this.label=label;
        }

        /**
         * Reads fields in the order writeToParcel writes them, long then string; changing one
         * order without the other corrupts every entry read back.
         */
        AccountWorkflow(Parcel in) {
            accountId=in.readLong();
            label=in.readString();
        }

        public long getAccountId() {
            return(accountId);
        }

        public AccountSession getAccount(ItemCache accountManager) throws ItemNotFoundException {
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
            // Labels are compared with Guava's null-safe Objects.equal, so two entries with the
            // same id and null labels are equal.
            return(this==object || (
                    object instanceof AccountWorkflow &&
                    accountId==((AccountWorkflow) object).accountId &&
                    com.google.common.base.Objects.equal(label, ((AccountWorkflow) object).label)
            ));
        }

        @Override
        public int hashCode() {
            // intValue keeps only the low 32 bits of the id. Example: id 5 with a null label
            // hashes to 36; entries equal under equals share id and label, so they hash alike.
            int hash=31+Long.valueOf(accountId).intValue();

            if (null!=label) {
                hash=31*hash+label.hashCode();
            }

            return(hash);
        }
    }
}
