package com.alberia.coms

/** If incoming String (assumed to be XML) indicates status 'ok', then `true` is returned, otherwise `false`. */
object StatusOkCheck : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return isStatusOk(it)
    }

    private fun isStatusOk(it: String): Boolean {
        // The match ignores case, so "OK" and "Ok" also count; a parse failure is not caught here.
        return xmlParse(it).gotoChild("status").getText().equals("ok", ignoreCase = true)
    }
}
