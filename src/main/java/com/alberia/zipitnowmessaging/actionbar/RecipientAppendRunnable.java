package com.alberia.zipitnowmessaging.actionbar;

// Appends the saved recipient text back onto the view's editable text.
class RecipientAppendRunnable implements Runnable {
	final RecipientTokenCompleteTextView view;
	final RecipientState state;
	
	RecipientAppendRunnable(final RecipientTokenCompleteTextView view,
			final RecipientState state) {
		this.view = view;
		this.state = state;
	}
	
	public void run() {
		// The saved text is appended after whatever the view already holds, at the time this is
		// run.
		view.getEditableText().append(state.text);
	}
}
