/*
 * A second memberless package-private class that holds no state or code.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

class EmptyPlaceholder {
}
