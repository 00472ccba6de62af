/*
 * Keeps the local contact and group tables in step with subscription changes made through
 * ContactBookListener. Each change first writes the row locally in a transitional state,
 * SUBSCRIBING or UNSUBSCRIBING. It then enqueues the matching server request on the CommandQueue
 * singleton and calls MessageService.wakeUp for the session. Contact-book open and close enqueue
 * contact retrievals the same way. Both unsubscribe paths hold the ItemDatabase monitor while they
 * read and write, and unsubscribeGroup also deletes contacts that only that group brought in.
 */
package com.alberia.coms;

import android.database.Cursor;

import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.MessageIds;
import com.alberia.coms.request2.RetrieveContactsByKeyRequest;
import com.alberia.coms.request2.RetrieveContactsRequest;
import com.alberia.coms.request2.SubscribeContactRequest;
import com.alberia.coms.request2.SubscribeGroupByIdRequest;
import com.alberia.coms.request2.SubscribeGroupRequest;
import com.alberia.coms.request2.UnsubscribeContactRequest;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionHandler extends ContactBookListener {
   private static final Logger log = Logger.getLogger(SubscriptionHandler.class);

   private final okhttp3.OkHttpClient connection;
   private static final Contact contactTemplate = new Contact();
   private static final AddressBook addressBookTemplate = new AddressBook();

   public SubscriptionHandler(okhttp3.OkHttpClient connection) {
      this.connection = connection;
   }

   /**
    * Collects column 0 of every remaining row from the cursor's current position onward. An empty
    * cursor gives an empty list, and closing the cursor is left to the caller.
    */
   private static List<Long> readIds(Cursor cursor) {
      List<Long> items = new ArrayList<Long>(cursor.getCount());
      while (cursor.moveToNext()) {
         items.add(cursor.getLong(0));
      }
      return items;
   }

   @Override
   public void onContactOpen(AccountSession message) {
      CommandQueue.getInstance().addCommand(
            new RetrieveContactsRequest(connection, message, MessageIds.forRequest(message)), true);
      MessageService.wakeUp(message);
   }

   @Override
   public void onContactClose(AccountSession message) {
      // Close retrieves contacts keyed by the device login key, along with the request message
      // ids.
      CommandQueue.getInstance().addCommand(
            new RetrieveContactsByKeyRequest(connection, message, message.getDevice().getLoginKey(),
                  MessageIds.forRequest(message)), true);
      MessageService.wakeUp(message);
   }

   @Override
   public void subscribeContact(AccountSession message, String contactName, boolean manualSubscription, String msgId) {
      // Delegates with empty first and last names.
      subscribeContact(message, contactName, "", "", manualSubscription, msgId);
   }

   @Override
   public void subscribeContact(AccountSession message, String contactName, String firstName, String lastName, boolean manualSubscription, String msgId) {
      // Only rows for this account with this username and status SUBSCRIBED are matched; rows in
      // other states do not count.
      Query query = new Query<Contact>(Contact.class);
      query.add(
            new ColumnFilter("username", contactName, Operator.EQUALS));
      query.add(
            new LongCriterion("accountId", message.getItemId(),
                  Operator.EQUALS));
      query.add(
            new LongCriterion("subscriptionstatus",
                  SubscriptionState.SUBSCRIBED.getValueAsLong(), Operator.EQUALS));
      List<Contact> exisiting = Zipit.getInstance().getDatabase().findAll(query);
      // Exactly one match means nothing is written or queued. Otherwise every match is deleted and
      // one new SUBSCRIBING row is saved before the request goes out; for example, three matches
      // become one new row and one queued request.
      if (exisiting.size() == 1) {
         log.warn("Contact has already been subscribed to " + contactName);
      } else {
         // Inside this branch the size is never 1, so this test is true only for two or more
         // matches.
         if (exisiting.size() >= 1) {
            log.error(
                  "Multiple contacts already exist for subscription request, cleaning and re-subscribing to "
                        + contactName
            );
            for (Contact contact : exisiting) {
               contact.delete();
            }
         }
         Contact contact = new Contact();
         contact.setAccount(message);
         contact.setUsername(contactName);
         contact.setFirstName(firstName);
         contact.setLastName(lastName);
         contact.setSubscriptionStatus(SubscriptionState.SUBSCRIBING);
         contact.setManualSubscription(manualSubscription);
         contact.save();
         CommandQueue.getInstance().addCommand(
               new SubscribeContactRequest(connection, message, contactName, msgId), true);
         MessageService.wakeUp(message);
      }
   }

   @Override
   public void subscribeGroup(AccountSession message, String groupName, String msgId) {
      Query query = new Query<AddressBook>(AddressBook.class);
      query.add(
            new ColumnFilter("name", groupName, Operator.EQUALS));
      query.add(
            new LongCriterion("accountId", message.getItemId(),
                  Operator.EQUALS));
      // Any row whose state is not NONE counts as existing, unlike subscribeContact, which matches
      // SUBSCRIBED only.
      query.add(
            new LongCriterion("subscriptionstatus",
                  SubscriptionState.NONE.getValue(), Operator.NOT_EQUAL));
      List<AddressBook> exisiting = Zipit.getInstance().getDatabase().findAll(query);
      // Same rule as for contacts: one match returns early, and several are all deleted and
      // replaced by a single SUBSCRIBING group.
      if (exisiting.size() == 1) {
         log.warn("Group has already been subscribed to " + groupName);
      } else {
         if (exisiting.size() >= 1) {
            log.error(
                  "Multiple groups already exist for subscription request, cleaning and re-subscribing to "
                        + groupName
            );
            for (AddressBook addressBook : exisiting) {
               addressBook.delete();
            }
         }
         AddressBook group = new AddressBook();
         group.setAccountId(message.getItemId());
         group.setName(groupName);
         group.setSubscriptionStatus(SubscriptionState.SUBSCRIBING);
         group.save();
         CommandQueue.getInstance().addCommand(
               new SubscribeGroupRequest(connection, message, groupName, msgId), true);
         MessageService.wakeUp(message);
      }
   }

   @Override
   public void unsubscribeContact(AccountSession message, String contactName, String msgId) {
      synchronized (Zipit.getInstance().getDatabase()) {
         Query query = new Query<Contact>(Contact.class);
         query.add(
               new ColumnFilter("username", contactName, Operator.EQUALS));
         query.add(
               new LongCriterion("accountId", message.getItemId(),
                     Operator.EQUALS));
         List<Contact> contacts = Zipit.getInstance().getDatabase().findAll(query);
         // Subscription state is ignored here, so any row with the name matches. When several do,
         // only the first gets UNSUBSCRIBING and a request; when none do, only an error is logged.
         if (contacts.size() >= 1) {
            Contact contact = contacts.get(0);
            contact.setSubscriptionStatus(SubscriptionState.UNSUBSCRIBING);
            contact.save();
            CommandQueue.getInstance().addCommand(
                  new UnsubscribeContactRequest(connection, message, contact.getUsername(), msgId), false);
            MessageService.wakeUp(message);
         } else {
            log.error("Error locating requested contact " + contactName + " to unsubscribe.");
         }
      }
   }

   @Override
   public void unsubscribeGroup(AccountSession message, AddressBook addressBook, String msgId) {
      final ItemDatabase db = Zipit.getInstance().getDatabase();
      synchronized (db) {
         // Contacts that belong to this group only and were not added manually
         Cursor contactsCursor = db.rawQuery(
               "SELECT docid FROM contacts_v3 WHERE docid IN(" +
                     "   SELECT contacts_v3_id" +
                     "   FROM groups_contacts_v3" +
                     "   WHERE groups_contacts_v3.groups_id = " + addressBook.getItemId() +
                     "   AND groups_contacts_v3.contacts_v3_id IN (" +
                     "     SELECT contacts_v3.docid" +
                     "     FROM contacts_v3 LEFT JOIN groups_contacts_v3" +
                     "     ON contacts_v3.docid = groups_contacts_v3.contacts_v3_id" +
                     "     GROUP BY groups_contacts_v3.contacts_v3_id" +
                     "     HAVING COUNT(groups_contacts_v3.contacts_v3_id) = 1" +
                     "   )" +
                     " )"
               + " AND manualsubscription = 0"
         );
         // The ids are read and the cursor closed before any delete runs. For example, a contact
         // linked to groups 5 and 7 has a link count of 2 and survives unsubscribing group 5. So
         // does one linked only to 5 but with manualsubscription set. A contact linked only to 5
         // without it is collected.
         List<Long> ids = readIds(contactsCursor);
         contactsCursor.close();

         db.execSql(
               "DELETE FROM contacts_v3 WHERE docid IN (" +
                     StringUtils.joinStrings(StringUtils.toStringList(ids), ",") +
                     ")"
         );
         // Must follow the id query, which relies on these link rows. It removes every link to the
         // group, so contacts kept because of other groups or a manual subscription simply lose
         // this membership.
         db.execSql(
               "DELETE FROM groups_contacts_v3 WHERE groups_id = " + addressBook.getItemId()
         );
         // The same ids that were deleted are passed to broadcastIds under ITEMS_REMOVED, still
         // inside the database lock.
         db.broadcastIds(ItemDatabase.ITEMS_REMOVED, Contact.class, ids);

         // The group row itself is kept and marked UNSUBSCRIBING rather than deleted.
         addressBook.setSubscriptionStatus(SubscriptionState.UNSUBSCRIBING);
         addressBook.save();
      }

      // The server request names the group as subscribeGroup did, while the local tables are keyed
      // on getItemId().
      CommandQueue.getInstance().addCommand(
            new SubscribeGroupByIdRequest(connection, message, addressBook.getName(), msgId), false);
      MessageService.wakeUp(message);
   }
}
