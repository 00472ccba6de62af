package com.alberia.events;

import com.alberia.coms.ship.FileShipService;
import com.alberia.util.ZipArchiver;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Ships the event log directory, zipped, once a day, with hourly retries.
 */
public class EventShipService extends FileShipService {

    private static final String DATE_PATTERN = "yyyyMMddHHmmss";
    private static final Logger log = Logger.getLogger(EventShipService.class);
    private String workDir;

    @Override
    public void onCreate() {
        super.onCreate();
        workDir = getCacheDir() + "/event-uploads";
    }

    @Override
    public void scheduleRetry(boolean forceAnyNetwork) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 1);
        scheduleShip(this, getClass(), calendar.getTime(), forceAnyNetwork);
    }

    @Override
    public void scheduleNextDay() {
        cancelScheduledShip(this, getClass());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 24);
        scheduleShip(this, getClass(), calendar.getTime());
    }

    @Override
    public void onShipReset() {
        // Nothing to reset
    }

    @Override
    protected String getServiceName() {
        return "EventShipService";
    }

    @Override
    public void cleanWorkingDirectory() {
        File workDirectory = new File(workDir);
        if (workDirectory.exists()) {
            try {
                FileUtils.deleteDirectory(workDirectory);
            } catch (IOException e) {
                log.warn("Unable to clean working directory");
            }
        }
    }

    @Override
    public File createShipFile(String accountId, String region) throws IOException {
        File workDirectory = new File(workDir);
        if (!workDirectory.exists() && !workDirectory.mkdirs()) {
            log.error("Unable to create directory " + workDirectory);
            throw new IOException("Unable to create directory");
        }

        String fmt = new SimpleDateFormat(DATE_PATTERN, Zipit.US_LOCALE).format(new Date());
        File outFile = new File(workDirectory + "/" + fmt + "-" + region + "-" + accountId + "-events.zip");
        ZipArchiver.zipDirectory(Zipit.getInstance().getEventLogService().getDirectory(), outFile);
        return outFile;
    }
}
