/*
 * Reacts to an account's on-call flag change by refreshing an OnCallPreference and rebuilding an
 * activity's options menu. It holds both only through weak references, so registering this handler
 * does not keep them reachable. Once the preference has been collected, events do nothing.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.support.v7.app.AppCompatActivity;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.ui.OnCallPreference;

import java.lang.ref.WeakReference;

class WeakAccountChangeListener extends DeviceCommandHandler {
  private final WeakReference<OnCallPreference> listenerRef;
  private final WeakReference<AppCompatActivity> activityRef;

  /**
   * Only weak references are kept, so this handler can outlive the preference and activity without
   * keeping them in memory.
   */
  WeakAccountChangeListener(OnCallPreference listener, AppCompatActivity activity) {
    this.listenerRef = new WeakReference<>(listener);
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public void onFlagChanged(AccountSession accountSession, boolean isOnCall) {
    OnCallPreference listener = listenerRef.get();
    AppCompatActivity activity = activityRef.get();

    // Only events for the account the preference has loaded, matched by getItemId, trigger a
    // refresh.
    if (listener != null && listener.getAccount() != null &&
        listener.getAccount().getItemId() == accountSession.getItemId()) {
      listener.refresh();

      // The activity can be collected while the preference is still alive; in that case the
      // preference is refreshed but the menu is not rebuilt.
      if (activity != null) {
        activity.supportInvalidateOptionsMenu();
      }
    }
  }
}
