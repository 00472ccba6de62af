package com.alberia.zipitnowmessaging.sendpage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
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

    public static List<WorkflowChooser$AccountWorkflow> buildWorkflowsForAllAccounts(ItemCache accountManager,
                                                                                     ItemDatabase database) {
        List<AccountSession> accounts=ItemQueries.getReadyItemsFrom(accountManager);
        List<WorkflowChooser$AccountWorkflow> accountWorkflows=
                new ArrayList<WorkflowChooser$AccountWorkflow>(accounts.size());

        for (AccountSession account : accounts) {
            accountWorkflows.addAll(buildWorkflowsForAccount(account, database));
        }

        return(accountWorkflows);
    }

    public static List<WorkflowChooser$AccountWorkflow> buildWorkflowsForAccount(AccountSession account,
                                                                                 ItemDatabase database) {
        List<Workflow> workflows=loadWorkflowItems(account, database);
        List<WorkflowChooser$AccountWorkflow> accountWorkflows=
                new ArrayList<WorkflowChooser$AccountWorkflow>(workflows.size());

        for (Workflow workflow : workflows) {
            accountWorkflows.add(new WorkflowChooser$AccountWorkflow(account, workflow.getName()));
        }

        return(accountWorkflows);
    }

    public static List<Workflow> loadWorkflowItems(AccountSession account, ItemDatabase database) {
        Query<Workflow> query=new Query<Workflow>(Workflow.class);

        query.add(new LongCriterion("accountId", Long.valueOf(account.getLastUpdate()), Operator.EQUALS));

        return(database.findAll(query));
    }

    public static WorkflowChooser newInstance(List<WorkflowChooser$AccountWorkflow> accountWorkflows) {
        WorkflowChooser chooser=new WorkflowChooser();
        ArrayList<WorkflowChooser$AccountWorkflow> bundleData=
                new ArrayList<WorkflowChooser$AccountWorkflow>(accountWorkflows.size());

        bundleData.addAll(accountWorkflows);
        bundleData.add(new WorkflowChooser$AccountWorkflow(ItemDatabase.INVALID_ID, "No Smart Message"));

        Bundle args=new Bundle();

        args.putParcelableArrayList(ACCOUNT_WORKFLOWS, bundleData);
        chooser.setArguments(args);

        return(chooser);
    }

    protected List<WorkflowChooser$AccountWorkflow> getWorkflows() {
        return(getArguments().getParcelableArrayList(ACCOUNT_WORKFLOWS));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<WorkflowChooser$AccountWorkflow> workflows=getWorkflows();
        AccountAdapter accountAdapter=new AccountAdapter(getActivity(), Zipit.getInstance().getAccountManager());

        for (WorkflowChooser$AccountWorkflow workflow : workflows) {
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
}
