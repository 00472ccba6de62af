/*
 * Completes a direct send from the server's Boolean verdict: true stamps the send time, while
 * false marks the message as errored and logs it. Either way the message is saved and a TimedFlag
 * carrying that verdict is posted. Only an accepted message schedules an SQS poll.
 */
package com.alberia.coms;

import android.database.SQLException;

import com.alberia.events.TimedFlag;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;

import java.util.Date;

class SendResultCallback implements Callback<Boolean> {
   final MessageRequestHandler outer;
   final Message2 item;
   final AccountSession message;

   SendResultCallback(MessageRequestHandler outer, Message2 item, AccountSession message) {
      this.outer = outer;
      this.item = item;
      this.message = message;
   }

   @Override
   public void onSuccess(Boolean response) {
      if (response) {
         item.setTimeSent(new Date());
      } else {
         item.setError(true);
         MessageRequestHandler.log.error("Server rejected message");
      }
      // A failed save is logged and swallowed, so the flag is still posted.
      try {
         item.save();
      } catch (SQLException ex) {
         MessageRequestHandler.log.error(ex.getMessage(), ex);
      }
      outer.dispatcher.post(new TimedFlag(response, item.getConversationDbId()));
      if (response) {
         SqsPollWakeup.schedulePoll(message);
      }
   }

   @Override
   public void onFailure(@org.jetbrains.annotations.NotNull Throwable failure) {
      // A transport failure leaves the message unchanged and unsaved.
      outer.dispatcher.post(new TimedFlag(false, item.getConversationDbId()));
   }
}
