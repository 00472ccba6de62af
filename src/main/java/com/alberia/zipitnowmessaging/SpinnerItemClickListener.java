/*
 * Turns a tap on any item into a click on the spinner itself, ignoring the item's position and id.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener
{
	final StylishSpinner spinner;

	SpinnerItemClickListener(StylishSpinner stylishSpinner)
	{
		spinner = stylishSpinner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		spinner.performClick();
	}
}
