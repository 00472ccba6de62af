package com.nordadex.scheduler;

import naga.eventmachine.DelayedEvent;

import java.util.concurrent.atomic.AtomicLong;

class ScheduledTask implements DelayedEvent, Comparable {
  private static AtomicLong sequenceCounter = new AtomicLong(0);

  static void setSequenceCounter(AtomicLong sequenceCounter)
  {
    ScheduledTask.sequenceCounter = sequenceCounter;
  }

  static AtomicLong getSequenceCounter()
  {
    return ScheduledTask.sequenceCounter;
  }

  private final long sequence = sequenceCounter.getAndIncrement();
  private Runnable task;
  private final long time;

  public ScheduledTask(Runnable task, long time) {
    this.task = task;
    this.time = time; // in milliseconds
  }

  @Override
  public void cancel() {
    task = null;
  }

  void run() {
    if (task != null) task.run();
  }

  public int compareSchedule(ScheduledTask that) {
    // Earlier time first, then order of creation
    if (this.time < that.time) {
      return -1;
    } else if (this.time > that.time) {
      return 1;
    } else if (this.sequence < that.sequence) {
      return -1;
    } else if (this.sequence > that.sequence) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if ((obj instanceof ScheduledTask) && (this.compareSchedule((ScheduledTask) obj) == 0)) return true;

    return false;
  }

  @Override
  public int compareTo(Object that) {
    return this.compareSchedule((ScheduledTask) that);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) (sequence ^ (sequence >>> 32));
    result = prime * result + (int) (time ^ (time >>> 32));
    result = prime * result + (task == null ? 0 : task.hashCode());
    return result;
  }

  @Override
  public Runnable getCall() {
    return task;
  }

  @Override
  public long getTime() {
    return time;
  }

}
