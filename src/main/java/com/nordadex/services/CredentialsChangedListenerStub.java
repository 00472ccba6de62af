package com.nordadex.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CredentialsChangedListenerStub extends Binder implements CredentialsChangedListener {
  private static final String DESCRIPTOR = "com.nordadex.services.CredentialsChangedListener";

  static final int TRANSACTION_added = (IBinder.FIRST_CALL_TRANSACTION + 0);
  static final int TRANSACTION_removed = (IBinder.FIRST_CALL_TRANSACTION + 1);

  public CredentialsChangedListenerStub() {
    this.attachInterface(this, DESCRIPTOR);
  }

  public static CredentialsChangedListener asInterface(android.os.IBinder obj) {
    if ((obj == null)) {
      return null;
    }
    android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (((iin != null) && (iin instanceof CredentialsChangedListener))) {
      return ((CredentialsChangedListener) iin);
    }
    return new CredentialsChangedListenerProxy(obj);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_added: {
        data.enforceInterface(DESCRIPTOR);
        Credentials credentials;
        if ((0 != data.readInt())) {
          credentials = Credentials.CREATOR.createFromParcel(data);
        } else {
          credentials = null;
        }
        this.onCredentialsAdded(credentials);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_removed: {
        data.enforceInterface(DESCRIPTOR);
        Credentials credentials;
        if ((0 != data.readInt())) {
          credentials = Credentials.CREATOR.createFromParcel(data);
        } else {
          credentials = null;
        }
        this.onCredentialsRemoved(credentials);
        reply.writeNoException();
        return true;
      }
    }
    return super.onTransact(code, data, reply, flags);
  }
}
