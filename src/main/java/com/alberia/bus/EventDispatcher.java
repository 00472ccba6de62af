package com.alberia.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's event bus (Zipit.getEventDispatcher()). Otto's bus runs on the main thread, so events
 * posted from other threads are handed to it there.
 */
public class EventDispatcher {
  private final Bus bus;
  private final Handler mainThread = new Handler(Looper.getMainLooper());

  public EventDispatcher(Bus bus) {
    this.bus = bus;
  }

  public void post(final Object event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      bus.post(event);
    } else {
      mainThread.post(new Runnable() {
        @Override
        public void run() {
          bus.post(event);
        }
      });
    }
  }

  public void register(Object subscriber) {
    bus.register(subscriber);
  }

  public void unregister(Object subscriber) {
    bus.unregister(subscriber);
  }
}
