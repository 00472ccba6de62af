package com.alberia.events.watcher;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Observes the system settings and writes the ringer mode and the ring, notification and alarm
 * volumes to the event log when they change.
 */
public class VolumeObserver extends ContentObserver {
    private static final Logger LOG = Logger.getLogger(VolumeObserver.class);
    private final Context context;
    private String last;

    public VolumeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String state = "ringer=" + audio.getRingerMode()
                + " ring=" + audio.getStreamVolume(AudioManager.STREAM_RING)
                + " notification=" + audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                + " alarm=" + audio.getStreamVolume(AudioManager.STREAM_ALARM);
        if (state.equals(last))
            return;
        last = state;
        try {
            Zipit.getInstance().getEventLogService().post("volume " + state);
        } catch (IOException e) {
            LOG.warn("Unable to log volume state", e);
        }
    }
}
