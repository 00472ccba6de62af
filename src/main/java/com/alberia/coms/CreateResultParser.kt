/*
 * Parses a group-chat creation reply: success only when the root status equals "ok", and a
 * conversation id is read only then.
 */
package com.alberia.coms

internal object CreateResultParser : (String)->Chat.CreateResult {
    override fun invoke(v: String): Chat.CreateResult {
        val root = v.xmlParse()
        var conversationId: String? = null
        val badUsers = ArrayList<String>()

        val isSuccess = root.getAttribute("status").equals("ok")

        if (isSuccess) {
            conversationId = root.getAttribute("conversation")
        }

        // Rejected usernames are collected even on success, and a missing badusers tag gives an
        // empty list.
        if (root.hasTag("badusers")) {
            val bad = root.gotoTag("badusers")
            bad.getChilds("user").forEach { badUsers.add(it.getText()) }
        }

        return Chat.CreateResult(isSuccess, conversationId, badUsers)
    }
}
