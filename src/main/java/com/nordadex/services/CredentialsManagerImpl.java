package com.nordadex.services;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.LinkedList;
import java.util.List;

class CredentialsManagerImpl extends CredentialsManagerStub {
  final CredentialsService service;
  private final ItemCache accountManager = Zipit.getInstance().getAccountManager();
  private final List<CredentialsChangedListener> listeners = new LinkedList<>();
  private final Object[] lock = new Object[0];

  CredentialsManagerImpl(CredentialsService service) {
    this.service = service;
  }

  /**
   * @see CredentialsManagerProxy#getCredentials()
   */
  @Override
  public List<Credentials> getCredentials() {
    List<Credentials> results = new LinkedList<>();

    if (DeviceCheck.isSpecialDevice()) {
      for (AccountSession account : accountManager.getAll()) {
        results.add(CredentialsService.toCredentials(account));
      }
    }

    return results;
  }

  @Override
  public void registerListener(CredentialsChangedListener listener) {
    synchronized (lock) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  @Override
  public void unregisterListener(CredentialsChangedListener listener) {
    synchronized (lock) {
      listeners.remove(listener);
    }
  }

}
