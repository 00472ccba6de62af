/*
 * Builds the app's AlertDialogs for choosing a response type, expiration, priority, response
 * options or kind of new message, and for confirming deletion of a conversation, page, request or
 * contact. Each factory attaches small listener classes that hold the data they need. Every
 * listener ends by calling activity.removeDialog with the matching id below, so the Activity drops
 * its cached instance and the next showDialog builds a new one with current data. The confirm
 * listeners call the static deleteConversation, deletePage and deleteRequest helpers here, which
 * do the database work and show a toast with the result. The two dispatch methods send an activity
 * result to a fragment when one is given, and otherwise to the activity if it implements
 * ActivityResultListener.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.SQLException;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Priority;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.bus.EventDispatcher;
import com.alberia.events.Offset;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

public class ActionBarDialogs {
    private static final org.apache.log4j.Logger log =
            org.apache.log4j.Logger.getLogger(ResponseTypeCallback.class);

    /**
     * The ids come from FragmentController.allocateId() in static-initializer order. Each listener
     * passes its matching id to removeDialog, so a new dialog needs its own id here and listeners
     * that remove it.
     */
    public static final int responseTypeDialog = FragmentController.allocateId();
    public static final int deleteConversationDialog = FragmentController.allocateId();
    public static final int deletePageDialog = FragmentController.allocateId();
    public static final int deleteRequestDialog = FragmentController.allocateId();
    public static final int expirationDialog = FragmentController.allocateId();
    public static final int newMessageDialog = FragmentController.allocateId();
    public static final int priorityDialog = FragmentController.allocateId();
    public static final int deleteContactDialog = FragmentController.allocateId();
    public static final int responseOptionsDialog = FragmentController.allocateId();

    /**
     * ResponseTypeClickListener maps the tapped index to a Requirement: 1 is OPTIONAL, 2 is
     * REQUIRED, and any other index is DENIED. getCustomResponseTypeNames() must list its entries in
     * that order.
     */
    public static Dialog responseTypeDialog(Activity activity,
                                            ResponseTypeCallback listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Custom Response Type");
        // The listener reads getCustomResponseTypeNames()[item] again for the name, so the row
        // shown and the name reported come from the same array index.
        builder.setItems(PageRequest.getCustomResponseTypeNames(), new ResponseTypeClickListener(listener, activity));
        // Cancelling, by back press or an outside tap, only removes the dialog; the callback is
        // never called.
        builder.setOnCancelListener(new ResponseTypeCancelListener(activity));
        return builder.create();
    }

    public static Dialog deleteConversationDialog(Activity activity,
                                                  Conversation conversation,
                                                  ItemDatabase database,
                                                  EventDispatcher dispatcher) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The message is the delete_conversation_with string, a space, the display name resolved
        // through the database, and "?". Only Yes deletes; No and cancel just remove the dialog.
        builder.setMessage(Zipit.getInstance().getString(
                        R.string.delete_conversation_with) +
                " " + conversation.getDisplayName(database) + "?")
                .setPositiveButton(Zipit.getInstance().getString(R.string.yes), new DeleteConversationYesListener(conversation, database, dispatcher, activity))
                .setNegativeButton(Zipit.getInstance().getString(R.string.no), new DeleteConversationNoListener(activity));

        builder.setOnCancelListener(new DeleteConversationCancelListener(activity));

        return builder.create();
    }

    public static Dialog deletePageDialog(Activity activity,
                                          Page page,
                                          boolean thread,
                                          AccountSession activeMsg) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // thread only changes the wording here. It is passed on with activeMsg to the yes listener
        // and then to deletePage, where the two decide how many pages are removed.
        builder.setMessage((thread ? "Delete thread " : "Delete page ") +
                " \"" + page.getSubject() + "\"?")
                .setPositiveButton(activity.getString(R.string.yes), new DeletePageYesListener(page, thread, activeMsg, activity))
                .setNegativeButton(activity.getString(R.string.no), new DeletePageNoListener(activity));

        builder.setOnCancelListener(new DeletePageCancelListener(activity));

        return builder.create();
    }

    public static Dialog deleteRequestDialog(Activity activity,
                                             PageRequest request) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The request captured here is used for its subject and id only; DeleteRequestYesListener
        // reloads it by id before deleting.
        builder.setMessage(Zipit.getInstance().getString(
                R.string.delete) +
                " \"" + request.getSubject() + "\"?")
                .setPositiveButton(Zipit.getInstance().getString(R.string.yes), new DeleteRequestYesListener(request, activity))
                .setNegativeButton(Zipit.getInstance().getString(R.string.no), new DeleteRequestNoListener(activity));

        builder.setOnCancelListener(new DeleteRequestCancelListener(activity));

        return builder.create();
    }

    /**
     * ExpirationClickListener turns the tapped index into minutes, so getExpirationLabels() must
     * list its nine choices in the order that listener expects.
     */
    public static Dialog expirationDialog(Activity activity,
                                          StringIntListener callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Expiration");
        builder.setItems(PageRequest.getExpirationLabels(), new ExpirationClickListener(callback, activity));
        // The callback gets a label and minutes only when a row is tapped; cancelling leaves it
        // uncalled.
        builder.setOnCancelListener(new ExpirationCancelListener(activity));
        return builder.create();
    }

    public static Dialog newMessageDialog(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("New Message");
        // Row 0 is the page entry and row 1 the secure-text entry. NewMessageClickListener2 treats
        // 1 as secure text and every other index as a page, so this order must match it.
        final List<String> items = new LinkedList<String>();
        items.add("Send Priority Message (Page)");
        items.add("Send Secure Text");
        builder.setItems((CharSequence[]) items.toArray(new String[items.size()]),
                new NewMessageClickListener2(activity));
        builder.setOnCancelListener(new NewMessageCancelListener(activity));
        return builder.create();
    }

    public static Dialog priorityDialog(Activity activity,
                                        StringItemListener callback,
                                        AccountSession message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Priority");
        // A null session gets the full list through the MAYDAY branch. Otherwise the account's max
        // paging priority limits the choices: HIGH offers labels 1 to 3, MAILBOX only label 3, and
        // any other policy, such as NORMAL, offers labels 2 and 3.
        Priority policy = message == null ? Priority.MAYDAY :
                message.getMaxPagingPriority();
        // Offer only the priorities the account's policy allows
        final List<String> items = new LinkedList<String>();
        switch (policy) {
            case MAYDAY:
                items.add(PageRequest.getPriorityLabels()[0]);
                items.add(PageRequest.getPriorityLabels()[1]);
                items.add(PageRequest.getPriorityLabels()[2]);
                items.add(PageRequest.getPriorityLabels()[3]);
                break;

            case HIGH:
                items.add(PageRequest.getPriorityLabels()[1]);
                items.add(PageRequest.getPriorityLabels()[2]);
                items.add(PageRequest.getPriorityLabels()[3]);
                break;

            case MAILBOX:
                items.add(PageRequest.getPriorityLabels()[3]);
                break;

            default:
                items.add(PageRequest.getPriorityLabels()[2]);
                items.add(PageRequest.getPriorityLabels()[3]);
        }
        // The filtered items list goes to the listener so it can map the tapped index back to the
        // label that was shown. For example, under HIGH, tapping row 0 means label 1, not label 0.
        builder.setItems((CharSequence[]) items.toArray(new String[items.size()]),
                new PriorityClickListener(items, message, callback, activity));
        builder.setOnCancelListener(new PriorityCancelListener(activity));
        return builder.create();
    }

    public static Dialog deleteContactDialog(Activity activity,
                                             Contact contact) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The message is the delete string, a space, the contact's full name, and "?". Only Yes
        // acts on the contact.
        builder.setMessage(activity.getString(R.string.delete) + " " +
                contact.getFullName() + "?")
                .setPositiveButton(activity.getString(R.string.yes), new DeleteContactYesListener(contact, activity))
                .setNegativeButton(activity.getString(R.string.no), new DeleteContactNoListener(activity));
        builder.setOnCancelListener(new DeleteContactCancelListener(activity));
        return builder.create();
    }

    public static Dialog responseOptionsDialog(Activity activity,
                                               List<ResponseOptionSet> options,
                                               ResponseOptionSetListener callback) {
        // names is built in list order, so the index that setItems reports also indexes options in
        // ResponseOptionsClickListener. An empty list gives a dialog with no rows.
        String[] names = new String[options.size()];
        for (int i = 0; i < options.size(); ++i) {
            names[i] = options.get(i).getOptionsText();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Response Options");
        builder.setItems(names, new ResponseOptionsClickListener(callback, options, activity));
        builder.setOnCancelListener(new ResponseOptionsCancelListener(activity));
        return builder.create();
    }


    /**
     * Called from DeleteConversationYesListener. Deletes the conversation by item id, then posts
     * an Offset event with that id on the dispatcher; the event is posted only when the delete did
     * not throw. Every exception is caught, shown as a toast and logged, so the caller always goes
     * on to remove its dialog.
     */
    static void deleteConversation(Conversation conversation,
                                   ItemDatabase database,
                                   EventDispatcher dispatcher) {
        if (Zipit.getInstance().getUiState().isTablet() &&
                ActionBarController.isCurrentItem((DbItem) conversation)) {
            ActionBarController.getSecondaryContainer();
        }
        try {
            Conversation.deleteConversation(conversation.getItemId(), database);
            dispatcher.post(new Offset(conversation.getItemId()));
            Toast.makeText(Zipit.getInstance(),
                    "Conversation Deleted",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(Zipit.getInstance(),
                    "Error Deleting Conversation",
                    Toast.LENGTH_SHORT).show();
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Deletes the page itself first and then, for a thread, the other pages that share its
     * conversation. Only SQLException is caught and turned into the error toast.
     */
    public static void deletePage(Page page,
                                  boolean thread,
                                  AccountSession activeMsg) {
        try {
            if (Zipit.getInstance().getUiState().isTablet() &&
                    ActionBarController.isCurrentItem((DbItem) page)) {
                ActionBarController.getSecondaryContainer();
            }
            page.delete();
            if (thread) {
                // Remove the rest of the thread, limited to the active account if one is given
                List<Page> pages = Zipit.getInstance().getDatabase().findAllWhereEquals(Page.class,
                        "conversation",
                        page.getConversation());
                // A page survives only when activeMsg is non-null and its getAccountId() differs
                // from activeMsg.getItemId(). With a null activeMsg every page in the
                // conversation is deleted.
                for (Page p : pages) {
                    if (activeMsg != null &&
                            activeMsg.getItemId() == p.getAccountId()) {
                        p.delete();
                    } else if (activeMsg == null) {
                        p.delete();
                    }
                }
            }
            // For example, thread true gives "Thread Deleted" and false gives "Page Deleted".
            String text = (thread ? "Thread" : "Page") + " Deleted";
            Toast.makeText(Zipit.getInstance(), text, Toast.LENGTH_SHORT).show();
        } catch (SQLException sqle) {
            String text = "Error Deleting " + (thread ? "Thread" : "Page");
            Toast.makeText(Zipit.getInstance(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called inside the database lock in DeleteRequestYesListener with a copy just loaded from the
     * database. A SQLException gives the error toast instead of the success toast.
     */
    static void deleteRequest(PageRequest request) {
        try {
            request.delete();
            Toast.makeText(Zipit.getInstance(),
                    "Page Deleted",
                    Toast.LENGTH_SHORT).show();
        } catch (SQLException sqle) {
            Toast.makeText(Zipit.getInstance(),
                    "Error Deleting Page",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the result with null data. The fragment takes precedence. When fragment is null and
     * the activity does not implement ActivityResultListener, the result goes nowhere.
     */
    public static void dispatchActivityResult(Activity activity,
                                              Fragment fragment,
                                              int requestCode, int resultCode) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, null);
        } else if (activity instanceof ActivityResultListener) {
            ((ActivityResultListener) activity).
                    handleResult(requestCode, resultCode, null);
        }
    }

    /**
     * Same routing as dispatchActivityResult, but it passes the result Intent through to the
     * fragment or listener.
     */
    public static void dispatchActivityResultWithData(Activity activity,
                                                      Fragment fragment,
                                                      int requestCode,
                                                      int resultCode,
                                                      Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (activity instanceof ActivityResultListener) {
            ((ActivityResultListener) activity).
                    handleResult(requestCode, resultCode, data);
        }
    }
}
