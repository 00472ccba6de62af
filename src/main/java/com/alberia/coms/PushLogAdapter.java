package com.alberia.coms;

import com.nordadex.connection.PushClient;
import com.nordadex.logging.Logger2;

import org.apache.log4j.aa;

/**
 * Routes push client logs to log4j under the PushClient category. The clazz argument is ignored.
 */
final class PushLogAdapter implements Logger2 {
   private final aa log = aa.b(PushClient.class);

   @Override
   public void debug(Class<?> clazz, String msg, Throwable t) {
      log.a(msg, t);
   }

   @Override
   public void error(Class<?> clazz, String msg, Throwable t) {
      log.b(msg, t);
   }

   @Override
   public void info(Class<?> clazz, String msg, Throwable t) {
      log.d(msg, t);
   }

   @Override
   public void warn(Class<?> clazz, String msg, Throwable t) {
      log.e(msg, t);
   }
}
