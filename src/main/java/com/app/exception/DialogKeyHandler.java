/*
 * Closes a PromptDialog from the keyboard: Escape anywhere, or Enter on the cancel button, rejects
 * it, and Enter on the ok button accepts it.
 */
package com.app.exception;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyHandler extends KeyAdapter {
	final PromptDialog dialog;

	DialogKeyHandler(PromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// && binds before ||, so Escape works from any component.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE
				|| event.getSource() == dialog.cancelButton
					&& event.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.accepted = false;
			dialog.setVisible(false);
		}
		if (event.getSource() == dialog.okButton
				&& event.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.accepted = true;
			dialog.setVisible(false);
		}
	}
}
