package com.app.exception;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextField;

/**
 * A modal prompt with a text field and Yes, OK and Cancel buttons; accepted tells which closed it.
 * ButtonActionListener and DialogKeyHandler do the closing.
 */
class PromptDialog extends Dialog {

	private static final long serialVersionUID = 1L;

	final TextField textField = new TextField(20);
	final Button yesButton = new Button("Yes");
	final Button okButton = new Button("OK");
	final Button cancelButton = new Button("Cancel");
	boolean accepted;

	PromptDialog(Frame owner, String title) {
		super(owner, title, true);
		setLayout(new FlowLayout());
		ButtonActionListener actions = new ButtonActionListener(this);
		DialogKeyHandler keys = new DialogKeyHandler(this);
		textField.addActionListener(actions);
		add(textField);
		for (Button button : new Button[] { yesButton, okButton, cancelButton }) {
			button.addActionListener(actions);
			button.addKeyListener(keys);
			add(button);
		}
		pack();
	}
}
