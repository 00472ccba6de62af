/*
 * Ships the confirm log zip, copied from a content provider into a folder under the cache
 * directory. A run that has not completed is retried one hour after it started, and a completed
 * one is scheduled again 24 hours after finishing. The working folder is removed before and after
 * each run, so each upload starts from a fresh copy.
 */
package com.alberia.coms.ship;

import android.content.Context;
import android.net.Uri;

import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ZipitConfirmShipService extends FileShipService {

    /**
     * Timestamp prefix of 14 digits, from year to seconds, formatted with the US locale.
     */
    private static final String DATE_PATTERN = "yyyyMMddHHmmss";
    private static final Uri CONFIRM_LOG_URI =
            Uri.parse("content://com.alberia.zipitnowmessaging.palm.log.provider/" +
                    "zipitconfirm-log.zip");
    private static final Logger log = Logger.getLogger(ZipitConfirmShipService.class);
    private String workDir;

    /**
     * Copies the provider's zip into target; the target is created even when the resolver returns
     * a null stream, leaving it empty.
     */
    public static void copyConfirmLog(Context context, File target) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(CONFIRM_LOG_URI);
        FileOutputStream output = new FileOutputStream(target);

        try {
            if (input != null) {
                IOUtils.copy(input, output);
            }
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }

    // MARK: - Overridden Methods

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStartCommand, so workDir is set before the first
        // cleanWorkingDirectory call.
        workDir = getCacheDir() + "/zipit-confirm-uploads";
    }

    @Override
    public void scheduleRetry(boolean forceAnyNetwork) {
        Calendar calendar = Calendar.getInstance();
        // Retry one hour from now; scheduleShip replaces any earlier alarm for this class.
        calendar.add(Calendar.HOUR, 1);
        scheduleShip(this, getClass(), calendar.getTime(), forceAnyNetwork);
    }

    @Override
    public void scheduleNextDay() {
        cancelScheduledShip(this, getClass());
        Calendar calendar = Calendar.getInstance();
        // Next ship 24 hours after the current time, not at a fixed hour of the day.
        calendar.add(Calendar.HOUR, 24);
        scheduleShip(this, getClass(), calendar.getTime());
    }

    @Override
    public void onShipReset() {
        // Nothing to reset
    }

    @Override
    protected String getServiceName() {
        // Service name sent to Bucket.get when fetching upload info.
        return "ZipitConfirmShipService";
    }

    @Override
    public void cleanWorkingDirectory() {
        File workDirectory = new File(workDir);
        if (workDirectory.exists()) {
            try {
                // Deletion failures are logged only, and the run carries on.
                FileUtils.deleteDirectory(workDirectory);
            } catch (IOException e) {
                log.warn("Unable to clean working directory");
            }
        }
    }

    @Override
    public File createShipFile(String accountId, String region) throws IOException {
        // ensures the workDir exists
        File workDirectory = new File(workDir);
        if (!workDirectory.exists()) {
            // A failed mkdirs throws, which makes uploadFile end the run as not completed.
            if (!workDirectory.mkdirs()) {
                log.error("Unable to create directory " + workDirectory);
                throw new IOException("Unable to create directory");
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Zipit.US_LOCALE);
        String fmt = sdf.format(new Date());
        // For example, region r1 and account acct1 give a name like
        // timestamp-r1-acct1-zipitconfirm.zip.
        String name = fmt + "-" + region + "-" + accountId + "-zipitconfirm.zip";

        File outFile = new File(workDirectory + "/" + name);
        ZipitConfirmShipService.copyConfirmLog(this, outFile);

        return outFile;
    }
}
