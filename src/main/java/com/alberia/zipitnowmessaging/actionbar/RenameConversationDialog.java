/*
 * Dialog for renaming a conversation. newInstance stores the id and current name as arguments, and
 * onCreate fetches the event dispatcher and database from the application. onCreateDialog inflates
 * the save layout, fills its text field with the stored name and wires Save to a
 * RenameConversationListener that receives this dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alberia.db.ItemDatabase;
import com.alberia.bus.EventDispatcher;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

public class RenameConversationDialog extends DialogFragment {
    public static final String ARG_CONVERSATION_ID = "conversationId";
    public static final String ARG_NAME = "name";
    /**
     * Both are set in onCreate, which the fragment lifecycle runs before onCreateDialog, so they
     * are ready once the dialog is shown.
     */
    EventDispatcher prefs;
    ItemDatabase database;
    /**
     * Assigned in onCreateDialog; stays null until the dialog is built.
     */
    EditText nameField;

    public static RenameConversationDialog newInstance(long itemId, String conversationName) {
        RenameConversationDialog dialog = new RenameConversationDialog();

        Bundle args = new Bundle();
        args.putLong(ARG_CONVERSATION_ID, itemId);
        args.putString(ARG_NAME, conversationName);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = Zipit.getInstance().getEventDispatcher();
        database = Zipit.getInstance().getDatabase();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.save, null);
        nameField = (EditText) content.findViewById(R.id.template_name);
        nameField.setText(getName());
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton("Save", new RenameConversationListener(this))
                .setNegativeButton("Cancel", null)
                .setTitle("Conversation Name")
                .create();
    }

    long getConversationId() {
        // Returns INVALID_ID when no id argument was stored.
        return getArguments().getLong(ARG_CONVERSATION_ID, ItemDatabase.INVALID_ID);
    }

    String getName() {
        // Null when the name argument is absent, in which case the text field starts empty.
        return getArguments().getString(ARG_NAME);
    }
}
