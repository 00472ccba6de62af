package com.nordadex.services;

import android.os.IInterface;
import android.os.RemoteException;

public interface CredentialsChangedListener extends IInterface {
  void onCredentialsAdded(Credentials credentials) throws RemoteException;
  void onCredentialsRemoved(Credentials credentials) throws RemoteException;
}
