/*
 * Enumerates three attachment states; no behavior is attached to them here.
 */
package com.alberia.zipitnowmessaging.sendpage;

public enum AttachmentState
{
	NONE,
	ATTACHING,
	DONE
}
