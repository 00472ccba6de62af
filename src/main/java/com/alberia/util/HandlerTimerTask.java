package com.alberia.util;

import java.util.TimerTask;

/**
 * A subclass of {@link java.util.TimerTask} which aids in bridging the gap when
 * needing to update the UI during a {@link java.util.Timer} invocation.
 * 
 * 
 */
public abstract class HandlerTimerTask extends TimerTask {

  /**
   * Bound to the looper of the thread that constructs the task, so onTimer runs there, not on the
   * Timer thread.
   */
  private final TaskHandler handler = new TaskHandler( this );

  public abstract void onTimer();

  @Override
  public void run() {
    handler.sendEmptyMessage( 0 );
  }

}
