/*
 * Forwards an info button tap for one template to the adapter's selection listener.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

import com.alberia.db.item.PageTemplate;

class TemplateInfoClickListener
implements View.OnClickListener
{
	final TemplateAdapter adapter;
	final PageTemplate template;

	TemplateInfoClickListener(final TemplateAdapter adapter,
			final PageTemplate template)
	{
		this.adapter = adapter;
		this.template = template;
	}

	@Override
	public void onClick(final View v)
	{
		// The listener is read from the adapter at click time, and when none is set the tap is
		// dropped.
		if (adapter.listener != null)
		{
			adapter.listener.onTemplateSelected(template);
		}
	}
}
