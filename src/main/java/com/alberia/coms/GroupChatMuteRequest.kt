/*
 * Sends a groupchatmuterequest for one conversation to /GroupChat/Mute, with enabled written as
 * true or false. It uses send rather than request and returns nothing.
 */
package com.alberia.coms

class GroupChatMuteRequest(private val client: Chat,
                           private val conversation: String,
                           private val enabled: Boolean, val continuation: Any?) : () -> Unit {
    override fun invoke(): Unit {
        mute()
    }

    fun mute() {
        val alterChatRequest = xmlDoc("groupchatmuterequest")
        alterChatRequest.addAttribute("conversation", conversation)
        alterChatRequest.addAttribute("enabled", if (enabled) "true" else "false")
        client.http.send("/GroupChat/Mute", alterChatRequest, continuation)
    }
}
