package com.alberia.coms.ship;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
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

import com.alberia.events.EventShipService;
import com.alberia.zipitnowmessaging.LogProvider;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

import standin.StandInServer;

/**
 * The log directory served as a zip by LogProvider, and a log ship asked for by broadcast:
 * LogShipReceiver starts ZipitConfirmShipService, which asks the stand-in's /Device/Logging for the
 * bucket and uploads the zip there.
 */
@RunWith(RobolectricTestRunner.class)
public class LogShipTest {
    private static final Uri LOGS = Uri.parse("content://" + LogProvider.AUTHORITY + "/" + LogProvider.LOG_FILE_NAME);

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PageRoundTripTest.startStandIn();
        PageRoundTripTest.registerReceivers();
        Files.write(new File(Zipit.getInstance().getLogDir(), "app.log").toPath(),
                "a line of log\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws Exception {
        PageRoundTripTest.stopStandIn(server);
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

    private long scheduledAt() {
        return FileShipService.getScheduledShipDate(app, ZipitConfirmShipService.class).getTime();
    }

    private long scheduledInHours() {
        return Math.round((scheduledAt() - System.currentTimeMillis()) / 3600000.0);
    }

    /** The zip the stand-in holds under the name the ship gave it at some second from start on, or null. */
    private byte[] shipped(long start) {
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        try {
            for (long at = start - 1000; at <= System.currentTimeMillis(); at += 1000) {
                byte[] zip = PageRoundTripTest.fetch(server, "/zipit-logs/alice-acme/" + stamp.format(new Date(at)) + "-acme-alice-zipitconfirm.zip");
                if (zip != null) {
                    return zip;
                }
            }
            return null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shipLogsUploadsTheZipToTheBucketFromDeviceLogging() throws Exception {
        // The provider zips the log directory (the encrypted log and the file written here).
        List<String> served = entries(app.getContentResolver().openInputStream(LOGS));
        assertTrue(served.toString(), served.contains("app.log") && served.contains("encrypted.log"));

        PageRoundTripTest.logOn("alice", "alice-pass");
        long start = System.currentTimeMillis();
        // Settings' "ship logs" and the server's log-ship request send this broadcast.
        startShip(new Intent("com.nordadex.services.LOG_SHIP").putExtra("FORCE_ANY_NETWORK", true));

        // Done: the bucket holds the zip, the next ship is a day away and the working copy is gone.
        byte[] zip = await("zip shipped", () -> shipped(start));
        await("next ship a day away", () -> scheduledInHours() == 24 ? true : null);
        assertFalse(new File(app.getCacheDir(), "zipit-confirm-uploads").exists());
        List<String> stored = entries(new ByteArrayInputStream(zip));
        assertTrue(stored.toString(), stored.contains("app.log") && stored.contains("encrypted.log"));
    }

    @Test
    public void withoutWifiOrForceNothingIsAskedAndTheShipIsRetriedInAnHour() throws Exception {
        PageRoundTripTest.logOn("alice", "alice-pass");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Zipit.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        startShip(new Intent("com.nordadex.services.LOG_SHIP"));
        assertEquals(1, scheduledInHours());

        // With the server out of reach, the bucket request fails: the hourly retry is booked again.
        server.stop();
        long booked = scheduledAt();
        Thread.sleep(5);
        startShip(new Intent("com.nordadex.services.LOG_SHIP").putExtra("FORCE_ANY_NETWORK", true));
        await("retry booked again", () -> scheduledAt() > booked ? true : null);
        assertEquals(1, scheduledInHours());
        server = PageRoundTripTest.startStandIn();
    }
}
