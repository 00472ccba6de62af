package com.alberia.zipitnowmessaging;

/**
 * Declares no members and cannot be subclassed.
 */
public final class EmptyResourceIds {
}
