/*
 * Logs any throwable at error level with its message and stack trace.
 */
package com.alberia.coms

object ThrowableLoggingHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Attachments.LOG.error(it.message, it)
    }
}
