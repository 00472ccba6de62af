/*
 * Background job that calls PipApiClient.wipeDevice for the account's device and then
 * Zipit.wipeAccount. When done, it dismisses the progress fragment and sends the unlock cancel
 * broadcast.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.request.PipApiClient;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.Zipit;

class LogoutTask extends SerialTaskQueue {

    final LogoutProgressDialog fragment;

    LogoutTask(LogoutProgressDialog fragment, TaskExecutor settings) {
        super(settings);
        this.fragment = fragment;
    }

    @Override
    protected void onResult(Object result) {
        onLogoutComplete((Void) result);
    }

    @Override
    protected Object doWork(Object param) {
        return logout((Void) param);
    }

    protected Void logout(Void aVoid) {
        try {
            PipApiClient.wipeDevice(Zipit.getInstance().getHttpClient(), fragment.account.getDevice());
        } catch (Exception e) {
            LogoutProgressDialog.LOG.error(e.getMessage(), e);
        }

        Zipit.getInstance().wipeAccount(fragment.account);
        return null;
    }

    protected void onLogoutComplete(Void aVoid) {
        // Skips dismissal once the fragment is detached. It uses the state-loss-tolerant variant
        // because completion can arrive after the activity has saved its state.
        if (fragment.getFragmentManager() != null) {
            fragment.dismissAllowingStateLoss();
        }
        UnlockActivity.sendCancelBroadcast(fragment.getActivity());
    }

}
