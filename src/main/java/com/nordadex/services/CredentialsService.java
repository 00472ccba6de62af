package com.nordadex.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alberia.coms.items.AccountSession;

public class CredentialsService extends Service {
  public static final String ACTION_NEW_ACCOUNT  = "com.nordadex.services.action.NEW_ACCOUNT";
  public static final String ACTION_WIPE_ACCOUNT = "com.nordadex.services.action.WIPE_ACCOUNT";

  public static Credentials toCredentials(AccountSession account) {
    return new Credentials(
      account.getCac(),
      account.getUsername(),
      account.getZipitSecurityToken(),
      account.getEndpoint(),
      account.getAccessKey(),
      account.getSecretKey(),
      account.getSecurityToken()
    );
  }

  private final CredentialsManagerStub binder = new CredentialsManagerImpl(this);

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }

}
