/*
 * Empty package-private class with no fields, constructors or methods.
 */
package com.alberia.zipitnowmessaging.actionbar;

class EmptyPlaceholder {
	
}
