package com.nordadex.services;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface CredentialsManager extends IInterface {
  List<Credentials> getCredentials() throws RemoteException;
  void registerListener(CredentialsChangedListener listener) throws RemoteException;
  void unregisterListener(CredentialsChangedListener listener) throws RemoteException;
}
