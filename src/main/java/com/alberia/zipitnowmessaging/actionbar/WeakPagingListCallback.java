/*
 * Refreshes a PagingListFragment whenever an account is updated or reset, a send fails, or a lock
 * changes; all four events funnel into refresh. The fragment is held only weakly, so this handler
 * does not keep it alive.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.request.Credentials;

import java.lang.ref.WeakReference;
import java.util.List;

class WeakPagingListCallback extends DeviceCommandHandler {

  private final WeakReference<PagingListFragment> fragmentRef;
  public WeakPagingListCallback(PagingListFragment fragment) {
    this.fragmentRef = new WeakReference<PagingListFragment>(fragment);
  }
  
  @Override
  public void onAccountUpdated(AccountSession session) {
    refresh();
  }

  /**
   * The failure details are not used; a failed send only triggers the same refresh as the other
   * events.
   */
  @Override
  public void onFailed(AccountSession session, FailureType failure, Credentials credentials,
      AmazonCredentials amazonCredentials, String messageId, String batchId, String reason, List<String> noRecipientsQueued) {
    refresh();
  }

  @Override
  public void onLockChanged(AccountSession session, LockReason lockState) {
    refresh();
  }

  @Override
  public void onAccountReset(AccountSession session) {
    refresh();
  }
  
  /**
   * Once the fragment has been collected, get returns null and the event is ignored.
   */
  private void refresh() {
    PagingListFragment fragment = fragmentRef.get();
    if(fragment!=null) {
      fragment.refresh();
    }
  }

}
