/*
 * Looks up a public no-argument method named enableFipsMode on java.security.Security and invokes
 * it statically. Any failure, including the method being absent, is rethrown as a
 * RuntimeException.
 */
package com.alberia.util;

import java.lang.reflect.Method;
import java.security.Security;

public class SecurityFips {

  public static void enableFips() {

    try {
      Class<?> cls = Security.class;

      Method m = cls.getMethod( "enableFipsMode" );

      m.invoke(null);
    } catch ( Exception e ) {
      throw new RuntimeException( e );
    }

  }

}
