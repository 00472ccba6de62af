package com.alberia.util;

import android.os.Message;

/**
 * Task that passes a message to MessageScheduler.
 */
class MessageTask implements Task {
  /**
   * Kept until execute runs, which PostingHandler schedules through BackgroundRunner.
   */
  private final Message message;
  public MessageTask( Message message ) {
    this.message = message;
  }
  @Override public void execute() {
    MessageScheduler.handleMessage( this.message );
  }
}
