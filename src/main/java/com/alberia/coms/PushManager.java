/*
 * Controls the lifetime of the push connection. start2 launches a PushRunnable on a new thread
 * named PushThread and stop ends it. Both are guarded by one monitor so that the started flag and
 * the thread agree. The constructor builds the two wake locks handed to PushEventHandler, whose
 * events reach whatever listener setListener last stored.
 */
package com.alberia.coms;

import android.os.Build;
import android.os.PowerManager;

import com.nordadex.connection.ClientListener;
import com.nordadex.logging.Log2;

import org.apache.log4j.Logger;

public class PushManager {
   public static final int PORT = 2500;
   public static final int ALT_PORT = 2196;
   public static final String HOST = ServerSettings.pushHost("push.service.example");

   static {
      // Old Android versions are forced onto the IPv4 stack
      if (Build.VERSION.SDK_INT <= 8) {
         System.setProperty("java.net.preferIPv4Stack", "true");
         System.setProperty("java.net.preferIPv6Addresses", "false");
      }
      // Installed once when the class loads, so push library logging goes to log4j through
      // PushLogAdapter.
      Log2.setLogger(new PushLogAdapter());
   }

   final static Logger log = Logger.getLogger(PushManager.class);

   private final Object[] lock = new Object[0];
   private boolean started;
   private final PowerManager powerManager;
   private PushRunnable pushThread;
   private final PushEventHandler eventHandler;
   ClientListener listener;

   public PushManager(PowerManager powerManager) {
      PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "Event handler"
      );
      PowerManager.WakeLock connectLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "Event handler"
      );
      // A single release in onStopped has to undo repeated onStarted acquires, so this lock
      // ignores counting; the other lock stays counted to pair with each posted message.
      connectLock.setReferenceCounted(false);
      this.eventHandler = new PushEventHandler(this, wakeLock, connectLock);
      this.powerManager = powerManager;
   }

   public void setListener(ClientListener listener) {
      this.listener = listener;
   }

   public void start2(String host, int port, String token) {
      synchronized (lock) {
         if (!started) {
            log.debug("Starting Nimbus push");
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                  PowerManager.PARTIAL_WAKE_LOCK, "Starting push"
            );
            // Released by PushRunnable.run once PushClient.start returns, covering startup; a new
            // lock is made for each start, so each run releases only its own.
            wakeLock.acquire();
            started = true;
            pushThread = new PushRunnable(host, port, token, wakeLock, eventHandler);
            new Thread(pushThread, "PushThread").start();
         } else {
            log.debug("Nimbus Push already started");
         }
      }
   }

   public void stop() {
      synchronized (lock) {
         if (started) {
            log.debug("Stopping Nimbus push");
            started = false;
            // Blocks until the push thread has stopped its client while still holding the monitor,
            // so a following start2 cannot launch a second thread before the first one is done.
            pushThread.stop();
         } else {
            log.warn("Nimbus Push already stopped");
         }
      }
   }

   public boolean isStarted() {
      synchronized (lock) {
         return started;
      }
   }
}
