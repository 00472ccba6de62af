/*
 * Empty package-private class with no members or behavior.
 */
package com.alberia.zipitnowmessaging.actionbar;

class EmptyPlaceholder2 {

}
