/*
 * True only when the text of the reply's status child equals ok, in any case.
 */
package com.alberia.coms

object StatusOkChecker : (String )->Boolean  {
    override operator fun invoke(it: String) : Boolean {
        return xmlParse(it).gotoChild("status").getText().equals("ok", ignoreCase = true)
    }
}
