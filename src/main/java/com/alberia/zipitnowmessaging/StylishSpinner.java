/*
 * A ListView made to act like a spinner: it always reports one row, and a click opens an
 * AlertDialog with a title and the item list. A choice in the dialog goes through
 * SpinnerDialogClickListener. setSpinnerSelection stores the chosen string and refreshes the
 * adapter. At most one dialog is kept; opening a new one or changing the title dismisses the
 * current one.
 */
package com.alberia.zipitnowmessaging;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StylishSpinner extends ListView {
    /**
     * Holds the choices shown in the dialog; setSpinnerSelection looks up positions in this list.
     */
    private final List<String> items = new LinkedList<String>();
    private final SpinnerSelectionAdapter adapter;

    private String title = "Select Filter";
    private Dialog dialog;

    /**
     * Starts empty until a selection is made.
     */
    String selectedItem = "";

    public StylishSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The adapter is backed by one blank entry so there is exactly one row to render, matching
        // the forced count of 1.
        final ArrayList<String> blank = new ArrayList<String>();
        blank.add("");
        adapter = new SpinnerSelectionAdapter(this, getContext(),
                R.layout.stylish_widget_selection, blank);

        setAdapter(adapter);

        setOnItemClickListener(new SpinnerItemClickListener(this));

        // With a single row, dividers are removed entirely.
        setDivider(null);
        setDividerHeight(0);
    }

    public void dismissDialog() {
        if (this.dialog != null) {
            dialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            this.dialog = null;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean performClick() {
        dismissDialog();

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(title);
        // The dialog gets a copy of the items taken at click time; later changes to the list do
        // not reach an open dialog.
        builder.setItems(items.toArray(new String[items.size()]), new SpinnerDialogClickListener(this));

        dialog = builder.create();
        dialog.show();
        return super.performClick();
    }

    public void setSpinnerSelection(final int position) {
        // For example, with items "A" and "B", position 1 selects "B"; a position outside the list
        // makes LinkedList.get throw IndexOutOfBoundsException.
        selectedItem = items.get(position);
        adapter.notifyDataSetChanged();
    }

    public void setTitle(final String title) {
        // Any open dialog is dismissed because it keeps its old title; the next click builds one
        // with the new title.
        dismissDialog();
        this.title = title;
    }
}
