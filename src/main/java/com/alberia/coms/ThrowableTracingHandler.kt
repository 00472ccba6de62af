package com.alberia.coms

object ThrowableTracingHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Does exactly the same as ThrowableLoggingHandler.
        Attachments.instance.context.error(it.message, it)
    }
}
