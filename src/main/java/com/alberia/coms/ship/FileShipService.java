/*
 * Base Android service that uploads a file built by a subclass to S3, driven by one-shot alarms.
 * Static helpers arm or cancel an alarm that starts the concrete service class, and they record
 * the scheduled time in shared preferences keyed by class name. A run cleans the working
 * directory, arms a retry alarm, then asks Bucket where to upload for the first account session.
 * ShipInfoCallback passes that answer to uploadFile, which builds the file and runs
 * FileUploadTask, and UploadCallback ends the run through finishShip. Subclasses supply file
 * creation, scheduling policy and cleanup, and the running flag stops overlapping runs in one
 * instance.
 */
package com.alberia.coms.ship;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.amazonaws.services.s3.AmazonS3Client;
import com.alberia.coms.Bucket;
import com.alberia.coms.Http;
import com.alberia.coms.amazon.FileUploadTask;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class FileShipService extends Service {

    /**
     * Package-visible so ShipInfoCallback and UploadCallback log through the same logger.
     */
    static final Logger log = Logger.getLogger(FileShipService.class);
    /**
     * Taken from the Zipit singleton at construction and reused for every bucket-info request this
     * instance makes.
     */
    private final OkHttpClient zipitServices;
    /**
     * True from the start of a run until finishShip or onDestroy; start commands arriving
     * meanwhile are logged and ignored.
     */
    private boolean running;

    /**
     * Current upload, kept so onDestroy can cancel it; it stays null when no upload was started.
     */
    private FileUploadTask uploader;

    /**
     * RTC does not wake a sleeping device, so the alarm fires at the given time or at the next
     * wake-up after it.
     */
    public static void scheduleShip(Context context,
                                    Class<? extends FileShipService> clz,
                                    Date scheduled,
                                    boolean forceAnyNetwork) {
        // Clears both the old alarm and the stored date before the new ones are written.
        cancelScheduledShip(context, clz); // Cancels any existing requests

        Intent intent = new Intent(context, clz);
        intent.putExtra(LogShipReceiver.EXTRA_FORCE_ANY_NETWORK, forceAnyNetwork);
        // PendingIntent matching ignores extras, so with request code 0 an existing intent for clz
        // is reused and FLAG_UPDATE_CURRENT swaps in the new force flag.
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC, scheduled.getTime(), pi);

        // remember the scheduled date per service class
        String prefName = FileShipService.class.getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Preferences file is named after the base class, so all subclasses share it, and each
        // one's entry is keyed by its full class name.
        prefs.edit().putLong(clz.getName(), scheduled.getTime()).apply();
    }

    /**
     * Wi-Fi-only variant of scheduleShip.
     */
    public static void scheduleShip(Context context,
                                    Class<? extends FileShipService> clz,
                                    Date scheduled) {
        scheduleShip(context, clz, scheduled, false);
    }

    public static void cancelScheduledShip(Context context,
                                           Class<? extends FileShipService> clz) {
        // Flags 0 still match the intent made by scheduleShip, because the extra is not part of
        // the match.
        PendingIntent pi = PendingIntent.getService(
                context, 0, new Intent(context, clz), 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);

        String prefName = FileShipService.class.getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        prefs.edit().remove(clz.getName()).apply();
    }

    public static Date getScheduledShipDate(Context context,
                                          Class<? extends FileShipService> clz) {
        String prefName = FileShipService.class.getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // With nothing stored, or after a cancel, the default 0 yields a Date at the epoch.
        long scheduled = prefs.getLong(clz.getName(), 0);

        return new Date(scheduled);
    }

    /**
     * Creates a file in the local filesystem which will be shipped to the server.
     * @return the file to ship to the server
     */
    public abstract File createShipFile(String accountId, String region) throws IOException;

    /**
     * Re-schedules the file ship to execute at next day
     */
    public abstract void scheduleNextDay();

    /**
     * Schedules the file ship to retry after some period of time
     * @param forceAnyNetwork whether to force sending across any network
     */
    public abstract void scheduleRetry(boolean forceAnyNetwork);

    /**
     * Notifies when the ship ended without a completed upload
     */
    public abstract void onShipReset();

    /**
     * Cleans the working directory
     */
    public abstract void cleanWorkingDirectory();

    /**
     * Gets the service name
     * @return The service name
     */
    protected abstract String getServiceName();

    // MARK: - Constructors

    public FileShipService() {
        super();
        // Needs the Zipit singleton to be initialised before the service is created.
        zipitServices = Zipit.getInstance().getHttpClient();
    }

    // MARK: - Overridden Methods

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (!running) {
            running = true;
            // Alarms from scheduleShip and starts from LogShipReceiver both carry this flag; when
            // it is missing, the run is Wi-Fi only.
            boolean forceAnyNetwork = intent.getBooleanExtra(
                    LogShipReceiver.EXTRA_FORCE_ANY_NETWORK, false);

            // Removes files left by an earlier run before the new one starts.
            cleanWorkingDirectory();
            // Arms the retry before any network work, so a run that never reaches finishShip is
            // tried again; a completed run replaces it through scheduleNextDay.
            scheduleRetry(forceAnyNetwork);

            List<AccountSession> ships = Zipit.getInstance().getAccountManager().getAll();
            if (ships.size() > 0) {
                // Only the first account session is shipped; an empty list ends the run as not
                // completed.
                AccountSession ship = ships.get(0);
                fetchShipInfo(ship, forceAnyNetwork);
            } else {
                finishShip(false);
            }
        } else {
            log.error("Ship already in progress");
        }

        // The system will not restart a killed run; the retry alarm covers that case.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is refused.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;

        if (uploader != null) {
            // Stops an upload still in flight when the service goes away.
            uploader.cancel(true);
            uploader = null;
        }
    }

    // MARK: - Methods

    void finishShip(boolean completed) {
        if (completed) {
            scheduleNextDay();
        } else {
            onShipReset();
        }

        cleanWorkingDirectory();
        running = false;
    }

    void fetchShipInfo(AccountSession ship, boolean forceAnyNetwork) {
        // With forceAnyNetwork false on mobile data, no request is made and the run ends at once.
        if (isShipAllowed(forceAnyNetwork)) {
            Http instance = new Http(zipitServices, ship);
            Bucket bucket = new Bucket(instance);
            // The answer arrives through ShipInfoCallback, which calls uploadFile, so running
            // stays true until that chain ends.
            bucket.get(new ShipInfoCallback(this, ship, forceAnyNetwork), getServiceName());
        } else {
            log.warn("Disallowed to request ship info");
            finishShip(false);
        }
    }

    void uploadFile(AccountSession ship, String bucket, String folder, String endpoint, boolean forceAnyNetwork) {
        try {
            // Network is checked again because conditions may have changed while bucket info was
            // being fetched.
            if (isShipAllowed(forceAnyNetwork)) {
                AmazonS3Client s3 = ship.createS3Client(endpoint);
                ConnectivityManager connectivityMgr = (ConnectivityManager)
                        getSystemService(CONNECTIVITY_SERVICE);
                // Username and the session's getCac value become the file's accountId and region,
                // which subclasses may put into the file name.
                File shipFile = createShipFile(ship.getUsername(), ship.getCac());
                UploadCallback shipCallback = new UploadCallback(this, shipFile);
                uploader = new FileUploadTask(
                        shipFile, bucket, folder, s3, forceAnyNetwork, connectivityMgr, shipCallback);
                uploader.execute();
            } else {
                log.warn("Disallowed to ship file");
                finishShip(false);
            }
        } catch (IOException e) {
            // A failure to build the ship file ends the run as not completed, with no upload
            // attempted.
            log.warn("Unable to ship file", e);
            finishShip(false);
        }
    }

    boolean isShipAllowed(boolean forceAnyNetwork) {
        // The force flag skips the network check; otherwise an active, connected Wi-Fi network is
        // required.
        return forceAnyNetwork || isWifiConnected();
    }

    boolean isWifiConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when there is no active network, which counts as no Wi-Fi.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() &&
                info.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
