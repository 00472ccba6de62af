/*
 * Logs any Throwable it receives, with its message, through the image activity's logger.
 */
package com.alberia.ui

class LogCallbackError : (Throwable) -> Unit
{
    override fun invoke(error: Throwable)
    {
        logError(error)
    }

    private fun logError(error: Throwable)
    {
        ImageActivityCompanion.LOG.error(error.message, error)
    }
}
