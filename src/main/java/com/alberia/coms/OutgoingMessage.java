/*
 * A Job keyed by the session's username and getCac() joined with a hyphen. Its result is the
 * session itself, and running it only disables the supplied Session ack.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Session;

public class OutgoingMessage implements Job {
   private final AccountSession message;
   private final Session ack;

   public OutgoingMessage(AccountSession message, Session ack) {
      this.message = message;
      this.ack = ack;
   }

   @Override
   public String getId() {
      return message.getUsername() + "-" + message.getCac();
   }

   @Override
   public Object getResult() {
      return getMessage();
   }

   public AccountSession getMessage() {
      return message;
   }

   @Override
   public void run() {
      ack.setEnabled(false);
   }
}
