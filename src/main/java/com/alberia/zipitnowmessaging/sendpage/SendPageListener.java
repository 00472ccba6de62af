/*
 * Callback for send status changes, with or without an attachment result.
 */
package com.alberia.zipitnowmessaging.sendpage;

public interface SendPageListener
{
	void onStatusChanged(int status);
	void onStatusChanged(int status, AttachmentResult sendPageStatus);
}
