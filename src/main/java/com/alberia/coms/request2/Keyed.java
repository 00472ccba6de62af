/*
 * Gives a request a string key; every implementation shown starts it with its own class name.
 */
package com.alberia.coms.request2;

public interface Keyed {

    public String key();

}
