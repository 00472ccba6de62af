/*
 * Records a throwable at error level, passing on its message even when null.
 */
package com.alberia.coms

object ThrowableTracingHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Attachments.LOG.error(it.message, it)
    }
}
