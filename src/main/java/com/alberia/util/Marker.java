/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.alberia.util;

class Marker {
}
