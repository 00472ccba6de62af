/*
 * Abstract transport that PushClient configures, connects, writes to, polls and disconnects;
 * subclasses report events through the notify methods, which forward to one PushListener.
 */
package com.nordadex.connection;

import java.io.IOException;
import java.net.SocketException;

public abstract class PushSocket {
	  private PushListener callback;
	  
	  protected abstract String getHost();
	  
	  protected abstract void setTimeout(int millis) throws SocketException;
	  
	  protected abstract void setHost(String host);
	  
	  protected abstract void setPort(int port);
	  
	  protected abstract int getPort();
	  
	  protected abstract void write(byte[] b);
	  
	  protected abstract void connect() throws IOException;
	  
	  protected abstract void processSelectors() throws IOException;
	  
	  protected abstract void disconnect();
		    
	  /**
	   * Must run before any notify call, as both PushClient constructors do; otherwise each notify
	   * throws NullPointerException.
	   */
	  protected final void setCallback(PushListener callback) {
		  this.callback = callback;
	  }
		  
		  
	  protected void notifyMessage(String message) {
		  callback.onMessage(message);
	  }

	  protected void notifyData(byte[] b) {
		  callback.onData(b);
	  }
	  
	  protected void notifyError(Exception ex) {
		  callback.onError(ex);
	  }
}
