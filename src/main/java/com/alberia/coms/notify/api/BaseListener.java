/*
 * Marker interface with no methods, extended by the page, device and contact listener interfaces.
 */
package com.alberia.coms.notify.api;

public interface BaseListener {

}
