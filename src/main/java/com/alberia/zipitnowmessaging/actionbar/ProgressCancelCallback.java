/*
 * Callback that ProgressDialogFragment calls when the user presses its Cancel button.
 */
package com.alberia.zipitnowmessaging.actionbar;

public interface ProgressCancelCallback {
	void onCancel();
}
