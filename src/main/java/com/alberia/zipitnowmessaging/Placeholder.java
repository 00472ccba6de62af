/*
 * Empty package-private class with no members and no behavior.
 */
package com.alberia.zipitnowmessaging;

class Placeholder {
}
