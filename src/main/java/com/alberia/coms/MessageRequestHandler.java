/*
 * Turns SessionListener calls for one account session into server work. Paging, resend and session
 * open or close calls each wrap the session and the shared OkHttpClient in a request object and
 * hand it to the CommandQueue singleton. Direct and group messages instead go out through a new
 * Chat per call, and the outcome arrives later on a callback that holds this handler. Those
 * callbacks read dispatcher and log from here to post conversation flags and to log rejected
 * sends.
 */
package com.alberia.coms;

import com.alberia.bus.EventDispatcher;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request2.PageDetailsRequest;
import com.alberia.coms.request2.PageResponseRequest;
import com.alberia.coms.request2.PagingParametersRequest;
import com.alberia.coms.request2.ResendMessagesRequest;
import com.alberia.coms.request2.SendPageRequest;
import com.alberia.coms.request2.SyncPagingGroupsRequest;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.ChatterType;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.UploadAttachment;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageRequestHandler extends SessionListener {
   /**
    * Package-visible so SendResultCallback can log server rejections under this class's logger.
    */
   static final Logger log = Logger.getLogger(MessageRequestHandler.class);

   private final okhttp3.OkHttpClient connection;
   /**
    * Read by SendResultCallback and SendAckCallback through their outer reference, to post
    * TimedFlag events once a send completes.
    */
   final EventDispatcher dispatcher;

   public MessageRequestHandler(EventDispatcher dispatcher, okhttp3.OkHttpClient connection) {
      this.connection = connection;
      this.dispatcher = dispatcher;
   }

   @Override
   public void requestPageDetails(AccountSession message, PageRequest pageRequest) {
      CommandQueue.getInstance().addCommand(new PageDetailsRequest(connection, message, pageRequest), true);
   }

   @Override
   public void onSessionOpen(AccountSession message) {
      // Opening a session enqueues a paging-group sync and closing one enqueues a
      // paging-parameters request; neither calls MessageService.wakeUp.
      CommandQueue.getInstance().addCommand(new SyncPagingGroupsRequest(connection, message), true);
   }

   @Override
   public void onSessionClose(AccountSession message) {
      CommandQueue.getInstance().addCommand(new PagingParametersRequest(connection, message), true);
   }

   @Override
   public void resendMessages(AccountSession message, boolean triggerPresence) {
      CommandQueue.getInstance().addCommand(new ResendMessagesRequest(connection, message, triggerPresence), true);
   }

   @Override
   public void sendMessage(AccountSession message, Message2 m, Chatter destination, List<UploadAttachment> uploadAttachments) {
      String devicename = null;
      String gateway = null;
      String destAddress = null;

      // ZIPIT destinations are addressed through the gateway argument alone, with destAddress and
      // devicename left null. Any other type goes to the "sms_gw" gateway, with the contact
      // address as destination and the session's getSms() value as device name.
      if (destination.getType() == ChatterType.ZIPIT) {
         gateway = destination.getAddress();
      } else {
         gateway = "sms_gw";
         destAddress = destination.getAddress();
         devicename = message.getSms();
      }

      String screenname = destination.getName();
      String body = m.getText();
      String messageId = m.getBatchId();

      // A null attachment list becomes an empty one; otherwise each attachment contributes its id,
      // in list order.
      List<String> attachments = new ArrayList<String>();
      if (uploadAttachments != null) {
         for (UploadAttachment uploadAttachment : uploadAttachments) {
            attachments.add(uploadAttachment.getId());
         }
      }

      // The batch id is passed twice, as message id and as the final argument, and
      // SendResultCallback later updates m from the Boolean outcome.
      Chat chat = new Chat(connection, message);
      chat.messageAsync(
            gateway,
            destAddress,
            devicename,
            screenname,
            body,
            messageId,
            attachments,
            new SendResultCallback(this, m, message),
            m.getBatchId()
      );
   }

   @Override
   public void sendGroupMessage(AccountSession message, Message2 m, String groupName, List<UploadAttachment> uploadAttachments) {
      List<String> attachments = new ArrayList<String>();
      if (uploadAttachments != null) {
         for (UploadAttachment uploadAttachment : uploadAttachments) {
            attachments.add(uploadAttachment.getId());
         }
      }
      Chat chat = new Chat(connection, message);
      // Group sends complete through SendAckCallback, whose result carries no value, so any
      // success marks m as sent.
      chat.groupMessageAsync(
            groupName,
            m.getText(),
            m.getBatchId(),
            attachments,
            new SendAckCallback(this, m, message),
            m.getBatchId()
      );
   }

   @Override
   public void sendPage(AccountSession message, PageRequest request, List<UploadAttachment> uploadAttachments) {
      CommandQueue.getInstance().addCommand(new SendPageRequest(connection, message, request, uploadAttachments), true);
      // Unlike the other queued requests in this class, a page send also calls
      // MessageService.wakeUp for the session after enqueuing.
      MessageService.wakeUp(message);
   }

   @Override
   public void requestPageResponse(AccountSession message, Page page) {
      CommandQueue.getInstance().addCommand(new PageResponseRequest(connection, message, page), true);
   }
}
