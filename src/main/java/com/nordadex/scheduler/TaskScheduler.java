package com.nordadex.scheduler;

import naga.eventmachine.DelayedEvent;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskScheduler {
  private final Queue<ScheduledTask> tasks = new PriorityBlockingQueue<ScheduledTask>();

  public TaskScheduler() {}

  public DelayedEvent schedule(Runnable task, long timeInMilliseconds) {
    return enqueue(task, System.currentTimeMillis() + timeInMilliseconds);
  }
  public DelayedEvent scheduleAt(Runnable task, Date date) {
    return enqueue(task, date.getTime());
  }

  private ScheduledTask enqueue(Runnable task, long time)
  {
    // time is relative to System.currentTimeMillis()
    ScheduledTask scheduledTask = new ScheduledTask(task, time);
    tasks.add(scheduledTask);
    return scheduledTask;
  }

  private long peekNextTime() {
    ScheduledTask scheduledTask = tasks.peek();
    return (scheduledTask == null) ? Long.MAX_VALUE : scheduledTask.getTime();
  }

  public void runDueTasks() {
    while (peekNextTime() <= System.currentTimeMillis()) { runNext(); }
  }

  private void runNext() {
    ScheduledTask scheduledTask = tasks.poll();
    scheduledTask.run();
  }

}
