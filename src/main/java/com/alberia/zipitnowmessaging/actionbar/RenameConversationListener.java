/*
 * OK-button handler for the rename dialog. It trims the entered name and checks it against
 * existing conversation names. On success it writes the name with a raw UPDATE, posts
 * FirstItemIdSet for the conversation, and passes the name as a RESULT_OK extra through
 * ActionBarDialogs; otherwise it shows a toast.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.db.ItemDatabase;
import com.alberia.db.filter.FirstItemIdSet;
import com.alberia.db.item.Conversation;
import com.alberia.db.sql.SqlStrings;

class RenameConversationListener implements DialogInterface.OnClickListener {
	final RenameConversationDialog fragment;

	RenameConversationListener(RenameConversationDialog fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A missing field counts as an empty name.
		String name = fragment.nameField != null ? fragment.nameField.getText().toString().trim() : "";
		boolean nameIsValid = false;
		// An existing conversation may keep its own name; any other name must be unused
		if (fragment.getConversationId() != ItemDatabase.INVALID_ID) {
			nameIsValid = name.equals(fragment.getName()) || fragment.database.countWhere(Conversation.class, "name", name) == 0;
		} else {
			nameIsValid = fragment.database.countWhere(Conversation.class, "name", name) == 0;
		}
		// An empty name is always accepted. Example: renaming "Team" to "Team" passes even though
		// one conversation already has that name, while "Ops" fails when any other conversation is
		// already called "Ops".
		if (nameIsValid || name.length() == 0) {
			String sql = String.format("UPDATE conversation SET name = %s WHERE _id = %d", SqlStrings.quote(name), fragment.getConversationId());
			fragment.database.execSql(sql);
			fragment.prefs.post(new FirstItemIdSet(Conversation.class, fragment.getConversationId()));
			Intent data = new Intent();
			data.putExtra("name", name);
			ActionBarDialogs.dispatchActivityResultWithData(fragment.getActivity(), fragment.getTargetFragment(),
					fragment.getTargetRequestCode(), Activity.RESULT_OK, data);
		} else {
			Toast.makeText(fragment.getActivity(), "Invalid conversation name", Toast.LENGTH_LONG).show();
		}
	}
}
