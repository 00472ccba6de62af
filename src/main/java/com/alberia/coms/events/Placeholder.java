/*
 * Empty package-private class with only a no-argument constructor.
 */
package com.alberia.coms.events;

class Placeholder {

	Placeholder() {
		super();
	}

}
