package com.alberia.coms.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.alberia.coms.HttpPeer;
import com.alberia.coms.items.AccountSession;
import com.alberia.events.EventShipService;
import com.alberia.zipitnowmessaging.LogProvider;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J16: the log directory served as a zip by LogProvider, and a log ship asked for by broadcast:
 * LogShipReceiver starts ZipitConfirmShipService, which asks /Device/Logging for the bucket and
 * uploads the zip there.
 */
@RunWith(RobolectricTestRunner.class)
public class LogShipTest {
    private static final Uri LOGS = Uri.parse("content://" + LogProvider.AUTHORITY + "/" + LogProvider.LOG_FILE_NAME);
    private static final String BUCKET = "<Bucket bucket=\"logs-bucket\" key=\"/shipped\" region=\"us-east-1\"/>";

    private HttpPeer peer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        peer = new HttpPeer(request -> new HttpPeer.Response(200, BUCKET));
        StartTest.createActiveAccount("alice")
                .setDeviceToken("zipit-token");
        Files.write(new File(Zipit.getInstance().getLogDir(), "app.log").toPath(),
                "a line of log\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    private static List<String> entries(InputStream zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(zip)) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                names.add(e.getName());
                if (e.getName().equals("app.log")) {
                    assertEquals("a line of log\n", IOUtils.toString(in, StandardCharsets.UTF_8));
                }
            }
        }
        return names;
    }

    private ZipitConfirmShipService startShip(Intent broadcast) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(app).getNextStartedService();
        assertEquals(ZipitConfirmShipService.class.getName(), confirm.getComponent().getClassName());
        assertEquals(EventShipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return Robolectric.buildService(ZipitConfirmShipService.class, confirm).create().startCommand(0, 1).get();
    }

    private long scheduledInHours() {
        long at = FileShipService.getScheduledShipDate(app, ZipitConfirmShipService.class).getTime();
        return Math.round((at - System.currentTimeMillis()) / 3600000.0);
    }

    @Test
    public void shipLogsUploadsTheZipToTheBucketFromDeviceLogging() throws Exception {
        // The provider zips the log directory (the encrypted log and the file written here).
        List<String> served = entries(app.getContentResolver().openInputStream(LOGS));
        assertTrue(served.toString(), served.contains("app.log") && served.contains("encrypted.log"));

        // Settings' "ship logs" and the server's log-ship request send this broadcast.
        peer.answer(request -> request.path.startsWith("/Device/Logging")
                ? new HttpPeer.Response(200, BUCKET)
                : HttpPeer.stored(request));
        startShip(new Intent("com.nordadex.services.LOG_SHIP").putExtra("FORCE_ANY_NETWORK", true));

        HttpPeer.Request logging = peer.await(1);
        assertEquals("POST /Device/Logging", logging.toString());
        assertEquals("zipit-token", logging.headers.get("Zipit-Auth-Token"));
        HttpPeer.Request upload = peer.await(2);
        assertEquals("PUT", upload.method);
        assertTrue(upload.path, upload.path.matches("/logs-bucket/shipped/\\d{14}-cac-alice-zipitconfirm\\.zip"));
        assertTrue(upload.text().contains("PK\u0003\u0004") && upload.text().contains("app.log"));

        // Done: the next ship is a day away and the working copy is gone.
        for (int i = 0; i < 50 && scheduledInHours() != 24; i++) {
            HttpPeer.settle();
        }
        assertEquals(24, scheduledInHours());
        assertFalse(new File(app.getCacheDir(), "zipit-confirm-uploads").exists());
    }

    @Test
    public void withoutWifiOrForceNothingIsAskedAndTheShipIsRetriedInAnHour() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Zipit.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        startShip(new Intent("com.nordadex.services.LOG_SHIP"));
        HttpPeer.settle();
        assertTrue(peer.requests.isEmpty());
        assertEquals(1, scheduledInHours());

        // A failed bucket request uploads nothing and leaves the hourly retry.
        peer.answer(request -> new HttpPeer.Response(500, ""));
        startShip(new Intent("com.nordadex.services.LOG_SHIP").putExtra("FORCE_ANY_NETWORK", true));
        peer.await(1);
        HttpPeer.settle();
        assertEquals(1, peer.requests.size());
        assertEquals(1, scheduledInHours());
    }
}
