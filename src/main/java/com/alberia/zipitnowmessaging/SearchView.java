/*
 * A compound search box that inflates its own layout and connects the query field and a clear
 * button to helper listeners, each given this view. The clear button starts hidden. Text is read
 * back trimmed through getSearch, and one SearchQueryListener is kept; setting a new one replaces
 * the old.
 */
package com.alberia.zipitnowmessaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alberia.zipitnowmessaging.palm.R;

public class SearchView extends LinearLayout {
	InputMethodManager inputMethodManager;
	SearchQueryListener listener;
	Button clearButton;
	EditText editText;

	public SearchView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// INFLATE SEARCH WIDGET
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the layout's views as children, so the
		// lookups below find them through the returned view.
		final View view = inflater.inflate(R.layout.search_widget, this);

		// SETUP EDIT FIELD
		editText = (EditText) view.findViewById(R.id.search_Query);
		editText.addTextChangedListener(new SearchTextWatcher(this));
		editText.setOnEditorActionListener(new SearchEditorActionListener(this));

		// SETUP CLEAR BUTTON
		clearButton = (Button) view.findViewById(R.id.search_Clear);
		clearButton.setOnClickListener(new SearchClearListener(this));
		// Starts hidden; nothing in this class shows it again.
		clearButton.setVisibility(View.GONE);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getSearch() {
		// Trimmed, so "  abc " yields "abc" and a field holding only spaces yields "".
		return editText.getEditableText().toString().trim();
	}

	public void setListener(final SearchQueryListener listener) {
		// Only one listener is held; a second call replaces the first.
		this.listener = listener;
	}

	public void setSearch(final String query) {
		editText.setText(query);
	}

	public void setSearchHint(final String hint) {
		editText.setHint(hint);
	}
}
