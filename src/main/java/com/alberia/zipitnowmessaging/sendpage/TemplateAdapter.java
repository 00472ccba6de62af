/*
 * List adapter that shows each page template's name in a row and wires the row's info button to
 * the adapter's selection listener.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.palm.R;

class TemplateAdapter
extends ArrayAdapter<PageTemplate>
{
	/**
	 * Set by setListener and read at click time by TemplateInfoClickListener, so rows built
	 * earlier still reach a listener set later; when it is null, info taps do nothing.
	 */
	TemplateSelectionListener listener;

	public TemplateAdapter(final Context context,
			final int layoutId)
	{
		super(context, layoutId);
	}

	public void setListener(final TemplateSelectionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View getView(final int index, final View view, final ViewGroup container)
	{
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		View rowView;

		// A recycled row is reused as it is, and only a missing row is inflated, with no parent.
		if (view == null)
		{
			rowView = inflater.inflate(R.layout.template_item, null);
		}
		else
		{
			rowView = view;
		}

		final PageTemplate template = getItem(index);
		final TextView nameView = (TextView) rowView
				.findViewById(R.id.template_item_name);
		nameView.setText(template.getTemplateName());

		final View infoButton = rowView.findViewById(R.id.template_item_info);
		// A new listener is attached on every call so that a recycled row's button points at the
		// template shown now, not the one shown before.
		infoButton.setOnClickListener(new TemplateInfoClickListener(this, template));

		return rowView;
	}
}
