/*
 * Declares an empty package-private class with no members.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

class EmptyHolder {
}
