/*
 * Moves push-client callbacks onto this Handler's looper, which is the looper of the thread that
 * built it. Each ClientListener callback packs its payload into a Message with a what code, takes
 * the reference-counted wake lock and posts the message. handleMessage then unpacks it, forwards
 * it to PushManager's current listener and releases the lock, so the CPU stays awake from callback
 * to delivery. onStarted and onStopped are not queued; they hold the separate connect lock
 * directly between client start and stop.
 */
package com.alberia.coms;

import android.os.Handler;
import android.os.Message;
import android.os.PowerManager.WakeLock;

import com.nordadex.connection.ClientListener;

public class PushEventHandler extends Handler implements ClientListener {
   private static final int MSG_DATA = 1;
   private static final int MSG_ERROR = 2;
   private static final int MSG_WARN = 3;
   private static final int MSG_CONNECT = 4;
   private static final int MSG_DISCONNECT = 5;
   private static final int MSG_EXCEPTION = 6;

   private final PushManager manager;
   private final WakeLock wakeLock;
   private final WakeLock connectLock;

   public PushEventHandler(PushManager manager, WakeLock wakeLock, WakeLock connectLock) {
      this.manager = manager;
      this.wakeLock = wakeLock;
      this.connectLock = connectLock;
   }

   /**
    * Every message posted from this class goes through here, so each acquire is matched by exactly
    * one release at the end of handleMessage.
    */
   public void sendWithLock(Message m) {
      wakeLock.acquire();
      // arg1 == 1 marks a message whose handling releases the wake lock
      m.arg1 = MSG_DATA;
      sendMessage(m);
   }

   @Override
   public void onAddressKnown(String address) {
      Message m = obtainMessage();
      m.what = MSG_DATA;
      m.obj = address;
      sendWithLock(m);
   }

   @Override
   public void onWarning(String data) {
      Message m = obtainMessage();
      m.what = MSG_WARN;
      m.obj = data;
      sendWithLock(m);
   }

   @Override
   public void onMessageReceived(int port, String host, int timeoutMs) {
      PushConnectArgs args = new PushConnectArgs();
      args.port = port;
      args.host = host;
      args.timeout = timeoutMs;
      Message m = obtainMessage();
      m.what = MSG_CONNECT;
      m.obj = args;
      sendWithLock(m);
   }

   @Override
   public void onStarted() {
      PushManager.log.debug("Acquiring lock for connect");
      connectLock.acquire();
   }

   @Override
   public void onStopped() {
      // connectLock is not reference counted, so one release undoes any number of onStarted
      // acquires; the isHeld check skips the release when nothing holds the lock.
      if (connectLock.isHeld()) {
         PushManager.log.debug("Releasing lock for connect");
         connectLock.release();
      }
   }

   @Override
   public void onStatusChanged(int status) {
      Message m = obtainMessage();
      m.what = MSG_DISCONNECT;
      // The int status is boxed into an Integer so it fits in m.obj; handleMessage unboxes it.
      m.obj = status;
      sendWithLock(m);
   }

   @Override
   public void onFailure(Exception ex) {
      Message m = obtainMessage();
      m.what = MSG_EXCEPTION;
      m.obj = ex;
      sendWithLock(m);
   }

   @Override
   public void onNotice(String message) {
      Message m = obtainMessage();
      m.what = MSG_ERROR;
      m.obj = message;
      sendWithLock(m);
   }

   @Override
   public void handleMessage(Message msg) {
      // The listener is read once, so a setListener call during dispatch cannot switch targets
      // partway through a message; with no listener the event is dropped, but the lock is still
      // released.
      ClientListener listener = manager.listener;
      switch (msg.what) {
         case MSG_ERROR: {
            String message = (String) msg.obj;
            if (listener != null) listener.onNotice(message);
            break;
         }
         case MSG_WARN: {
            String message = (String) msg.obj;
            if (listener != null) listener.onWarning(message);
            break;
         }
         case MSG_CONNECT: {
            PushConnectArgs args = (PushConnectArgs) msg.obj;
            if (listener != null) listener.onMessageReceived(args.port, args.host, args.timeout);
            break;
         }
         case MSG_DISCONNECT: {
            int reason = (Integer) msg.obj;
            if (listener != null) listener.onStatusChanged(reason);
            break;
         }
         case MSG_EXCEPTION: {
            Exception ex = (Exception) msg.obj;
            if (listener != null) listener.onFailure(ex);
            break;
         }
         case MSG_DATA: {
            String address = (String) msg.obj;
            if (listener != null) listener.onAddressKnown(address);
            break;
         }
         default:
            PushManager.log.warn("Unknown message type " + msg.what);
      }
      // Runs after every case, including unknown codes, so a dropped or unrecognised event cannot
      // leave the wake lock held.
      if (msg.arg1 == MSG_DATA) wakeLock.release();
   }
}
