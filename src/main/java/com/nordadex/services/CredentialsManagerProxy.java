package com.nordadex.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class CredentialsManagerProxy implements CredentialsManager {
  private IBinder remote;

  CredentialsManagerProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  public String getInterfaceDescriptor() {
    return "com.nordadex.services.CredentialsManager";
  }

  /**
   * This method is exposed for external apps.
   *
   * @see CredentialsManagerImpl#getCredentials()
   */
  @Override
  public List<Credentials> getCredentials() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    List<Credentials> credentials;
    try {
      data.writeInterfaceToken("com.nordadex.services.CredentialsManager");
      remote.transact(CredentialsManagerStub.TRANSACTION_getCredentials, data, reply, 0);
      reply.readException();
      credentials = reply.createTypedArrayList(Credentials.CREATOR);
    }
    finally {
      reply.recycle();
      data.recycle();
    }
    return credentials;
  }

  @Override
  public void registerListener(CredentialsChangedListener listener) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.nordadex.services.CredentialsManager");
      data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
      remote.transact(CredentialsManagerStub.TRANSACTION_registerListener, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void unregisterListener(CredentialsChangedListener listener) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.nordadex.services.CredentialsManager");
      data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
      remote.transact(CredentialsManagerStub.TRANSACTION_unregisterListener, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }

}
