package com.nordadex.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CredentialsChangedListenerProxy implements CredentialsChangedListener {
  private IBinder remote;

  CredentialsChangedListenerProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  public String getInterfaceDescriptor() {
    return "com.nordadex.services.CredentialsChangedListener";
  }

  @Override
  public void onCredentialsAdded(Credentials credentials) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.nordadex.services.CredentialsChangedListener");
      if ((credentials != null)) {
        data.writeInt(1);
        credentials.writeToParcel(data, 0);
      }
      else {
        data.writeInt(0);
      }
      remote.transact(CredentialsChangedListenerStub.TRANSACTION_added, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onCredentialsRemoved(Credentials credentials) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.nordadex.services.CredentialsChangedListener");
      if ((credentials != null)) {
        data.writeInt(1);
        credentials.writeToParcel(data, 0);
      }
      else {
        data.writeInt(0);
      }
      remote.transact(CredentialsChangedListenerStub.TRANSACTION_removed, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }

}
