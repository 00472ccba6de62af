/*
 * Host, port and timeout bundled into one Handler message payload.
 */
package com.alberia.coms;

class PushConnectArgs {
   public String host;
   public int port;
   public int timeout;
}
