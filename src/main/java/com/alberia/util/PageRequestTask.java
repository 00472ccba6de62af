/*
 * Background task that holds an account session and a cutoff date, and deletes that session's page
 * requests dated before the cutoff when it is executed.
 */
package com.alberia.util;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.PageRequest;

import java.util.Date;

/**
 * Background task used by PurgeScheduler.
 */
final class PageRequestTask implements Task {
  final AccountSession accountSession;
  final Date expiryDate;

  PageRequestTask( AccountSession accountSession, Date expiryDate ) {
    this.accountSession = accountSession;
    this.expiryDate = expiryDate;
  }

  @Override public void execute() {
    PageRequest.deleteBefore( accountSession, expiryDate );
  }

}
