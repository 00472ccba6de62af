package com.nordadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

/**
 * A companion app starts CredentialsService by broadcast, binds it and reads the credentials of
 * the app's accounts through the binder; only special devices get them.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsServiceTest {
  private Application app;
  private AccountSession alice;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    AmazonCredentials queue = new AmazonCredentials();
    queue.accessKey = "access";
    queue.queueName = "queue";
    queue.queueUrl = "http://127.0.0.1:1/queue";
    queue.secretKey = "secret";
    queue.securityToken = "session";
    alice = Zipit.getInstance().getAccountManager()
        .createItem(new Credentials("cac", "alice", "pw", "token"), queue, "device", 0);
    alice.setZipitSecurityToken("zipit-token");
  }

  /** Starts the service through its start broadcast and returns the binder a companion gets. */
  private CredentialsManager bindThroughStartBroadcast() throws Exception {
    shadowOf(app).clearStartedServices();
    app.sendBroadcast(new Intent(CredentialsServiceStart.START_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(CredentialsService.class.getName(), started.getComponent().getClassName());
    ServiceController<CredentialsService> controller =
        Robolectric.buildService(CredentialsService.class, started).create();
    assertEquals(Service.START_STICKY, controller.get().onStartCommand(started, 0, 1));
    IBinder binder = controller.get().onBind(new Intent(CredentialsService.class.getName()));
    // Across processes the companion holds a proxy; every call is marshalled through a Parcel.
    return new CredentialsManagerProxy(binder);
  }

  @Test
  public void specialDeviceHandsOutTheAccountsCredentials() throws Exception {
    ShadowBuild.setFingerprint("z4:11/RP1A/1:user/release-keys");

    List<com.nordadex.services.Credentials> received = bindThroughStartBroadcast().getCredentials();

    assertEquals(1, received.size());
    com.nordadex.services.Credentials c = received.get(0);
    assertEquals("cac", c.region);
    assertEquals("alice", c.name);
    assertEquals("zipit-token", c.deviceToken);
    assertEquals(alice.getEndpoint(), c.endpoint);
    assertEquals("access", c.accessKeyId);
    assertEquals("secret", c.secretKey);
    assertEquals("session", c.sessionToken);
  }

  @Test
  public void otherDevicesGetNoCredentials() throws Exception {
    // An ordinary device.
    assertTrue(bindThroughStartBroadcast().getCredentials().isEmpty());

    // The Knox agent installed on another model is not enough; on the SM-G360V it is.
    PackageInfo knox = new PackageInfo();
    knox.packageName = "com.nordadex.mdm.knox";
    shadowOf(app.getPackageManager()).installPackage(knox);
    ShadowBuild.setModel("SM-G900V");
    assertTrue(bindThroughStartBroadcast().getCredentials().isEmpty());
    ShadowBuild.setModel("SM-G360V");
    assertEquals(1, bindThroughStartBroadcast().getCredentials().size());

    // z4 as the second of two comma-separated fields counts; as a part of a name it does not.
    ShadowBuild.setModel("other");
    shadowOf(app.getPackageManager()).deletePackage("com.nordadex.mdm.knox");
    ShadowBuild.setFingerprint("vendor,z4:11/RP1A/1:user/release-keys");
    assertEquals(1, bindThroughStartBroadcast().getCredentials().size());
    ShadowBuild.setFingerprint("z40:11/RP1A/1:user/release-keys");
    assertTrue(bindThroughStartBroadcast().getCredentials().isEmpty());
  }
}
