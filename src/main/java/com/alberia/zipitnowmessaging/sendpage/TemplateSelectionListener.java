/*
 * Callback for a template chosen through a row's info button.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PageTemplate;

interface TemplateSelectionListener
{
	void onTemplateSelected(final PageTemplate template);
}
