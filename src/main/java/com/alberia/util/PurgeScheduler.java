/*
 * Removes an account session's stored requests and pages older than a cutoff date. Each delete is
 * handed to BackgroundRunner as its own task, and the request task is started first. The days
 * variant turns a day count into a cutoff measured back from now.
 */
package com.alberia.util;

import com.alberia.coms.items.AccountSession;

import java.util.Calendar;
import java.util.Date;

public final class PurgeScheduler {

  private PurgeScheduler() {
  }

  public static void purgeBefore( AccountSession accountSession, Date expiryDate ) {
    deleteRequestsBefore( accountSession, expiryDate );
    deletePagesBefore( accountSession, expiryDate );
  }

  public static void purgeOlderThanDays( AccountSession accountSession, int days ) {
    Calendar now = Calendar.getInstance();
    // Days become negative hours, so 7 moves the calendar back 168 hours from the current time.
    int hoursToNow = 0 - days * 24;
    now.add( Calendar.HOUR, hoursToNow );
    Date before = now.getTime();
    purgeBefore( accountSession, before );
  }

  public static void deletePagesBefore( AccountSession accountSession, Date expiryDate ) {
    BackgroundRunner.startInBackground( new PageRequestTask( accountSession, expiryDate ) );
  }


  public static void deleteRequestsBefore( AccountSession accountSession, Date expiryDate ) {
    BackgroundRunner.startInBackground( new PageSendTask( accountSession, expiryDate ) );
  }

}
