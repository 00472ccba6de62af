/*
 * Empty final class; it declares no members and can't be subclassed.
 */
package com.alberia.zipitnowmessaging;

public final class Flags {
}
