package com.alberia.events;

import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The device event log: one timestamped line per event, appended to a file in its directory.
 * EventShipService ships the directory.
 */
public class EventBus {
    private static final Logger LOG = Logger.getLogger(EventBus.class);
    private static final String LOG_FILE = "events.log";
    private final File directory;

    public EventBus(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized void post(String event) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Zipit.US_LOCALE).format(new Date());
        Writer writer = null;
        try {
            writer = new FileWriter(new File(directory, LOG_FILE), true);
            writer.write(time + " " + event + "\n");
        } catch (IOException e) {
            LOG.warn("Unable to write event", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
