/*
 * Gives private access to the logger defined by MessageLongClickListener.
 */
package com.alberia.ui

import org.apache.log4j.Logger

object MessageLongClickListenerCompanion {
    private val LOG: Logger
        get() = MessageLongClickListener.LOG
}
