/*
 * Save button handler for the template name dialog. It trims the typed name and rejects an empty
 * name, or one already stored, with a toast. Otherwise it names and saves the dialog's template
 * and returns it as an OK result to the dialog's target.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class SaveTemplateClickListener implements android.content.DialogInterface.OnClickListener {

	final TemplateNameDialog dialog;
	
	SaveTemplateClickListener(TemplateNameDialog instance) {
		dialog = instance;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		// The name stays empty if the field was never created, which leads to the missing-name
		// toast.
		String name = "";
		if (dialog.nameField != null) name = dialog.nameField.getText().toString().trim();
		
		if (!name.isEmpty()) {
			// A stored template with this name blocks the save: a second "Weekly" gives count 1
			// and returns early, leaving the dialog's template unsaved.
			long count = Zipit.getInstance().getDatabase().countWhere(PageTemplate.class, "name", name);
			if (count > 0) {
				Toast.makeText(dialog.getActivity(), "Template name already in use", Toast.LENGTH_LONG).show();
				return;
			}
			
			PageTemplate template = dialog.getTemplate();
			template.setName(name);
			template.save();
			
			Intent result = new Intent();
			result.putExtra("template", template);
			ActionBarDialogs.dispatchActivityResultWithData(dialog.getActivity(), dialog.getTargetFragment(), dialog.getTargetRequestCode(), Activity.RESULT_OK, result);
			
		} else {
			Toast.makeText(dialog.getActivity(), "Template name missing", Toast.LENGTH_LONG).show();
		}
	}
}
