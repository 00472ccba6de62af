package com.nordadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The credentials binder as a companion app sees it: calls go through CredentialsManagerProxy,
 * are marshalled in a Parcel and answered by a CredentialsManagerStub. The stub here hands back the
 * credentials it is given, one per account, as CredentialsManagerImpl does with the app's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsBinderTest {

  static class GivenCredentials extends CredentialsManagerStub {
    final List<Credentials> given;
    final List<CredentialsChangedListener> listeners = new ArrayList<>();

    GivenCredentials(Credentials... given) {
      this.given = Arrays.asList(given);
    }

    @Override public List<Credentials> getCredentials() { return given; }
    @Override public void registerListener(CredentialsChangedListener listener) { listeners.add(listener); }
    @Override public void unregisterListener(CredentialsChangedListener listener) { listeners.remove(listener); }
  }

  static class RecordingListener extends CredentialsChangedListenerStub {
    final List<String> events = new ArrayList<>();

    @Override public void onCredentialsAdded(Credentials credentials) { events.add("added " + describe(credentials)); }
    @Override public void onCredentialsRemoved(Credentials credentials) { events.add("removed " + describe(credentials)); }
  }

  static String describe(Credentials c) {
    return c == null ? "null" : String.join("|", c.region, c.name, c.deviceToken, c.endpoint,
        c.accessKeyId, c.secretKey, c.sessionToken);
  }

  private static Credentials account(String name) {
    return new Credentials("cac-" + name, name, "device-" + name, "https://" + name + ".example",
        "key-" + name, "secret-" + name, null);
  }

  @Test
  public void returnsTheCredentialsOfEachAccount() throws Exception {
    GivenCredentials service = new GivenCredentials(account("alice"), account("bob"));
    CredentialsManager remote = new CredentialsManagerProxy(service);

    List<Credentials> received = remote.getCredentials();

    assertEquals(2, received.size());
    assertEquals(describe(account("alice")), describe(received.get(0)));
    assertEquals(describe(account("bob")), describe(received.get(1)));
    assertNull(received.get(1).sessionToken);
    assertTrue(new CredentialsManagerProxy(new GivenCredentials()).getCredentials().isEmpty());
    assertSame(service, CredentialsManagerStub.asInterface(service));
  }

  @Test
  public void registeredListenerHearsAddedAndRemovedAccounts() throws Exception {
    GivenCredentials service = new GivenCredentials();
    RecordingListener listener = new RecordingListener();
    CredentialsManager remote = new CredentialsManagerProxy(service);

    remote.registerListener(listener);
    assertEquals(1, service.listeners.size());
    // The service calls back through the listener's binder, as across processes.
    CredentialsChangedListener callback = new CredentialsChangedListenerProxy(service.listeners.get(0).asBinder());
    callback.onCredentialsAdded(account("carol"));
    callback.onCredentialsRemoved(null);
    assertEquals(Arrays.asList("added " + describe(account("carol")), "removed null"), listener.events);

    remote.unregisterListener(listener);
    assertTrue(service.listeners.isEmpty());
  }

  @Test
  public void refusesCallsWithoutItsInterfaceToken() throws Exception {
    GivenCredentials service = new GivenCredentials(account("alice"));
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.nordadex.services.CredentialsChangedListener");
      service.transact(CredentialsManagerStub.TRANSACTION_getCredentials, data, reply, 0);
      try {
        reply.readException();
        fail("a call for another interface must be refused");
      } catch (SecurityException expected) {
        // enforceInterface, reported to the caller in the reply
      }
      // An unknown transaction is not handled.
      assertFalse(service.transact(IBinder.LAST_CALL_TRANSACTION, Parcel.obtain(), reply, 0));
    } finally {
      data.recycle();
      reply.recycle();
    }
  }
}
