/*
 * Receives a push socket's errors, decoded text messages and raw bytes.
 */
package com.nordadex.connection;

public interface PushListener {
	  abstract void onError(Exception ex);
	  
	  abstract void onMessage(String message);
	  
	  abstract void onData(byte[] b);
}
