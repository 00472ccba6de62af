package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class UpdateTemplateClickListener implements android.content.DialogInterface.OnClickListener {

	final UpdateTemplateDialog dialog;
	
	UpdateTemplateClickListener(UpdateTemplateDialog instance) {
		dialog = instance;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		// Saved under the stored template's id, so the stored row is replaced, then dispatched
		// like a newly saved template.
		PageTemplate template = dialog.getTemplate();
		template.save();
		
		Intent result = new Intent();
		result.putExtra("template", template);
		ActionBarDialogs.dispatchActivityResultWithData(dialog.getActivity(), dialog.getTargetFragment(), dialog.getTargetRequestCode(), Activity.RESULT_OK, result);
	}
}
