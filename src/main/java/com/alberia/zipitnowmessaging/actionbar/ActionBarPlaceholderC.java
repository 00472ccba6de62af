/*
 * Declares a third empty package-private class, holding no members.
 */
package com.alberia.zipitnowmessaging.actionbar;

class ActionBarPlaceholderC {

}
