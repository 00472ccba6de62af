/*
 * Supplies the device key string that AuthTask puts into each logon request.
 */
package com.alberia.auth;

public interface AuthKey {
    String getKey();
}
