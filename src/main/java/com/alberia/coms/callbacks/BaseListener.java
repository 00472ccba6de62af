package com.alberia.coms.callbacks;

/**
 * Common base of the listener callbacks.
 */
public abstract class BaseListener {

}
