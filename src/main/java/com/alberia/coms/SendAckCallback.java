/*
 * Completes a group send. kotlin.Unit carries no outcome, so any success stamps the send time,
 * saves the message, posts a true TimedFlag for its conversation and schedules an SQS poll for the
 * session. A failure only posts a false flag and leaves the message unsaved.
 */
package com.alberia.coms;

import com.alberia.events.TimedFlag;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;

import java.util.Date;

class SendAckCallback implements Callback<kotlin.Unit> {
   final MessageRequestHandler outer;
   final Message2 item;
   final AccountSession message;

   SendAckCallback(MessageRequestHandler outer, Message2 item, AccountSession message) {
      this.outer = outer;
      this.item = item;
      this.message = message;
   }

   @Override
   public void onSuccess(kotlin.Unit response) {
      item.setTimeSent(new Date());
      item.save();
      outer.dispatcher.post(new TimedFlag(true, item.getConversationDbId()));
      SqsPollWakeup.schedulePoll(message);
   }

   @Override
   public void onFailure(@org.jetbrains.annotations.NotNull Throwable error) {
      outer.dispatcher.post(new TimedFlag(false, item.getConversationDbId()));
   }
}
