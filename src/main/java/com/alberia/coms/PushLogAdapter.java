/*
 * Bridges the push library's Logger2 interface onto a log4j logger named after PushClient. Each
 * level maps to the matching log4j level, the class argument is ignored and the throwable is
 * passed through.
 */
package com.alberia.coms;

import com.nordadex.connection.PushClient;
import com.nordadex.logging.Logger2;

import org.apache.log4j.Logger;

final class PushLogAdapter implements Logger2 {
   private final Logger log = Logger.getLogger(PushClient.class);

   @Override
   public void debug(Class<?> clazz, String msg, Throwable t) {
      log.debug(msg, t);
   }

   @Override
   public void error(Class<?> clazz, String msg, Throwable t) {
      log.error(msg, t);
   }

   @Override
   public void info(Class<?> clazz, String msg, Throwable t) {
      log.info(msg, t);
   }

   @Override
   public void warn(Class<?> clazz, String msg, Throwable t) {
      log.warn(msg, t);
   }
}
