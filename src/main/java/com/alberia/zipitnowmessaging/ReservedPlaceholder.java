/*
 * Declares a package-private class that has no members at all.
 */
package com.alberia.zipitnowmessaging;

class ReservedPlaceholder
{
}
