/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.alberia.zipitnowmessaging.actionbar;

class ContactsActionBarPlaceholder {}
