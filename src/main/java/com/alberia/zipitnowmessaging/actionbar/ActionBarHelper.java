/*
 * Empty package-private class with no fields or methods, so it adds no behavior.
 */
package com.alberia.zipitnowmessaging.actionbar;

class ActionBarHelper {
}
