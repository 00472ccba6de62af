/*
 * Supplies empty show and hide hooks for subclasses to override.
 */
package com.alberia.zipitnowmessaging;

public class DefaultCallbacks
{
	public void onShow() { }

	public void onHide() { }
}
