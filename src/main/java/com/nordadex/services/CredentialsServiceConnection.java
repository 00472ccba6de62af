package com.nordadex.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Establishes a connection to the CredentialsService.
 */
public class CredentialsServiceConnection implements ServiceConnection {
  CredentialsCallback callback;

  private final ListenerStub listenerStub = new ListenerStub(this);
  private final Context context;
  private CredentialsManager manager;

  public CredentialsServiceConnection(Context context) {
    this.context = context;
  }

  /**
   * Sets the callback to be used if the
   * service connects or disconnects.
   *
   * @param callback to receive service callbacks
   */
  public void setCallback(CredentialsCallback callback) {
    this.callback = callback;
  }

  /**
   * Starts the service if it's not already started
   * and binds to the service.
   */
  public void connect() {
    context.sendBroadcast(new Intent(CredentialsServiceStart.START_ACTION));
    Intent intent = new Intent("com.nordadex.services.CredentialsService");
    intent.setPackage("com.alberia.zipitnowmessaging.palm");
    context.bindService(intent,
                        this,
                        Context.BIND_AUTO_CREATE);
  }

  /**
   * Removes the listener and unbinds from the service.
   * This does NOT stop the service.
   */
  public void disconnect() {
    if (manager != null) {
      try {
        manager.unregisterListener(listenerStub);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    context.unbindService(this);
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    manager = CredentialsManagerStub.asInterface(iBinder);

    try {
      manager.registerListener(listenerStub);
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    if (callback != null) {
      callback.onConnected(manager);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    manager = null;

    if (callback != null) {
      callback.onDisconnected();
    }
  }

}
