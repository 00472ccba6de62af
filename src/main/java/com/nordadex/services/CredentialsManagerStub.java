package com.nordadex.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class CredentialsManagerStub extends Binder implements CredentialsManager {
  private static final String DESCRIPTOR = "com.nordadex.services.CredentialsManager";

  static final int TRANSACTION_getCredentials = (IBinder.FIRST_CALL_TRANSACTION + 0);
  static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
  static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 2);

  public CredentialsManagerStub() {
    this.attachInterface(this, DESCRIPTOR);
  }

  public static CredentialsManager asInterface(android.os.IBinder obj) {
    if ((obj == null)) {
      return null;
    }
    android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (((iin != null) && (iin instanceof CredentialsManager))) {
      return ((CredentialsManager) iin);
    }
    return new CredentialsManagerProxy(obj);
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
      case TRANSACTION_getCredentials: {
        data.enforceInterface(DESCRIPTOR);
        List<Credentials> _result = this.getCredentials();
        reply.writeNoException();
        reply.writeTypedList(_result);
        return true;
      }
      case TRANSACTION_registerListener: {
        data.enforceInterface(DESCRIPTOR);
        CredentialsChangedListener _arg0;
        _arg0 = CredentialsChangedListenerStub.asInterface(data.readStrongBinder());
        this.registerListener(_arg0);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_unregisterListener: {
        data.enforceInterface(DESCRIPTOR);
        CredentialsChangedListener _arg0;
        _arg0 = CredentialsChangedListenerStub.asInterface(data.readStrongBinder());
        this.unregisterListener(_arg0);
        reply.writeNoException();
        return true;
      }
    }
    return super.onTransact(code, data, reply, flags);
  }

}
