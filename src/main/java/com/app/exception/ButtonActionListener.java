/*
 * Routes action events for a PromptDialog: the text field passes focus on, and any other source
 * hides the dialog.
 */
package com.app.exception;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionListener implements ActionListener {
	final PromptDialog dialog;

	ButtonActionListener(PromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		final Object source = event.getSource();
		if (source == dialog.textField) {
			dialog.textField.transferFocus();
		} else {
			// Every other source, including cancel, counts as a refusal.
			dialog.accepted = source == dialog.yesButton || source == dialog.okButton;
			dialog.setVisible(false);
		}
	}
}
