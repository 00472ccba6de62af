/*
 * Supplies the closed view of StylishSpinner: every position renders the same row, showing
 * spinner.selectedItem rather than the item at that position.
 */
package com.alberia.zipitnowmessaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

class SpinnerSelectionAdapter extends ArrayAdapter<String>
{
	final StylishSpinner spinner;

	public SpinnerSelectionAdapter(StylishSpinner stylishSpinner, Context context, int layoutResourceId,
			@SuppressWarnings("rawtypes") ArrayList objects)
	{
		super(context, layoutResourceId, objects);
		spinner = stylishSpinner;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());

		// A recycled view is reused as it is; only a missing one is inflated.
		if (view == null)
			view = layoutInflater.inflate(R.layout.stylish_widget_selection_with_icon, parent, false);

		// The title text is not set while rendering in a layout editor.
		if (!view.isInEditMode())
			(((TextView)view.findViewById(R.id.stylishSelection_title))).setText(spinner.selectedItem);
		return view;
	}
}
