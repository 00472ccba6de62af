/*
 * Menu handler that saves the activity's current page as a template. With no loaded template it
 * asks for a new name; otherwise it offers to update the loaded one.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.MenuItem;

import com.alberia.db.item.PageTemplate;

class AddTemplateMenuItemListener implements
		android.view.MenuItem.OnMenuItemClickListener {
	
	final SendPageActivity activity;
	
	AddTemplateMenuItemListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// A null template means nothing was loaded, so the name dialog receives a freshly built
		// template.
		if (activity.template == null) {
			TemplateNameDialog diag = TemplateNameDialog.newInstance(activity.buildTemplate());
			diag.setTargetFragment(null, 4);
			diag.show(activity.getSupportFragmentManager(), TemplateNameDialog.class.getName());
			
		} else {
			// The fresh build takes the loaded template's id and name so the update dialog targets
			// the existing stored record rather than a new one.
			PageTemplate template = activity.buildTemplate();
			template.setItemId(activity.template.getItemId());
			template.setName(activity.template.getTemplateName());
			
			UpdateTemplateDialog diag = UpdateTemplateDialog.newInstance(template);
			diag.setTargetFragment(null, 4);
			diag.show(activity.getSupportFragmentManager(), UpdateTemplateDialog.class.getName());
		}
		return true;
	}
}
