/*
 * Empty package-private class with no members or behaviour.
 */
package com.alberia.zipitnowmessaging.actionbar;

class ActionBarPlaceholder {

}
