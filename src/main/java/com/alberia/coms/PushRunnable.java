/*
 * Body of the push thread. It starts a PushClient, drops the startup wake lock, then polls the
 * client's selectors until asked to stop, and finally stops the client and opens a latch. stop()
 * clears the volatile flag from another thread and waits on that latch, so its return means the
 * client has been stopped.
 */
package com.alberia.coms;

import android.os.PowerManager.WakeLock;

import com.nordadex.connection.PushClient;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class PushRunnable implements Runnable {
   private final CountDownLatch stopLatch = new CountDownLatch(1);
   private volatile boolean running = true;
   private final int port;
   private final String host;
   private final String token;
   private final PushEventHandler eventHandler;
   private final WakeLock wakeLock;

   public PushRunnable(String host, int port, String token,
         WakeLock wakeLock, PushEventHandler eventHandler) {
      this.host = host;
      this.port = port;
      this.token = token;
      this.eventHandler = eventHandler;
      this.wakeLock = wakeLock;

   }

   @Override
   public void run() {
      PushClient push = new PushClient(host, port, token, eventHandler);
      push.start();
      wakeLock.release();
      // Calls push.processSelectors() about every 100 ms. An IOException reports poor connectivity,
      // and the loop keeps going.
      while (running) {
         try {
            push.processSelectors();
         } catch (IOException e) {
            PushManager.log.error("Unable to process selectors", e);
            Zipit.getInstance().reportPoorConnectivity();
         }
         try {
            // The 100 ms pause sets the polling rate and bounds how long stop() waits after
            // clearing running.
            Thread.sleep(100);
         } catch (InterruptedException e) {
            PushManager.log.warn("Interrupted sleep", e);
            Thread.currentThread().interrupt();
         }
      }
      push.stop();
      // Counted down only after push.stop(), which is the point stop() waits for.
      stopLatch.countDown();
   }

   public void stop() {
      running = false;
      try {
         stopLatch.await();
      } catch (InterruptedException e) {
         PushManager.log.error("Interrupted push thread stop", e);
         Thread.currentThread().interrupt();
      }
   }
}
