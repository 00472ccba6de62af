/*
 * Offers group-chat and direct-message operations that each wrap their work in deferIo and pass
 * it, with the caller's Callback, to reportInUI. Some methods build an XML request inline and post
 * it through http, giving a parser that turns the reply string into the result type. Others hand
 * this Api, their arguments and the tag to a request class. The optional tag travels with every
 * post or request object.
 */
package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.rxbridge.deferIo
import okhttp3.OkHttpClient

class Chat(client: OkHttpClient, account: AccountSession): Api(client, account) {
    data class Member(val displayName: String, val username: String)

    /**
     * groupId is null unless the create call succeeded, while rejectedUsernames may be non-empty
     * either way.
     */
    data class CreateResult(val isSuccessful: Boolean, val groupId: String?, val rejectedUsernames: List<String>)

    data class SupportResult(val groupChatUsernames: List<String>, val nonGroupChatUsernames: List<String>)

    fun createGroupChatAsync(usernames: List<String>, callback: Callback<CreateResult>, tag: Any? = null) {
        reportInUI(deferIo {
            val d = xmlDoc("groupchatinitrequest")
            val u = d.addTag("users")
            usernames.forEach { u.addTag("user").addText(it) }
            http.post("/GroupChat/Initiate", u, tag, CreateResultParser)
        }, callback)
    }

    /**
     * Single-name convenience that wraps the name in a one-element list and delegates to the list
     * overload.
     */
    fun supportsGroupChatAsync(username: String, callback: Callback<SupportResult>, tag: Any? = null) =
            supportsGroupChatAsync(listOf(username), callback, tag)

    fun supportsGroupChatAsync(usernames: List<String>, callback: Callback<SupportResult>, tag: Any? = null) {
        reportInUI(deferIo(SupportedUsersRequest(this, usernames, tag)), callback)
    }

    fun muteAsync(conversationId: String, mute: Boolean, callback: Callback<Unit>, tag: Any? = null) {
        reportInUI(deferIo(GroupChatMuteRequest(this, conversationId, mute, tag)), callback)
    }

    fun membershipAsync(conversationId: String, callback: Callback<ArrayList<Member>>, tag: Any? = null) {
        reportInUI(deferIo {
            // The conversation id is appended to the path as-is, with no encoding here.
            http.post("/GroupChat/Members/" + conversationId, tag, MembersParser)
        }, callback)
    }

    fun groupMessageAsync(
            conversationId: String,
            text: String,
            batchId: String,
            attachmentIds: List<String>?,
            callback: Callback<Unit>,
            tag: Any? = null
    ) {
        reportInUI(deferIo {
            val xml = xmlDoc("groupchatrequest")
            xml.addAttribute("batch", batchId)
            xml.addAttribute("conversation", conversationId)
            // 4320 minutes is three days.
            xml.addAttribute("expirationminutes", "4320")
            // The attachments element is written only for a non-null, non-empty id list, so a null
            // or empty list sends none.
            if( attachmentIds != null && attachmentIds.size > 0 ) {
                xml.addTag("attachments")
                attachmentIds.forEach {
                    xml.addTag("attachment")
                    xml.addText(it)
                }
                xml.gotoParent()
            }
            xml.addTag("text")
            xml.addText(text)

            // Posted without a parser, so the Unit callback only learns of completion or failure.
            http.post("/GroupChat/Submit", xml, tag)
        }, callback)
    }

    fun messageAsync(
            /**
             * The To address
             */
            to: String,
            sendTo: String?,
            replyTo: String?,
            sendName: String,
            /**
             * The message body
             */
            text: String,
            /**
             * The batch ID
             */
            batchId: String,
            attachmentIds: List<String>?,
            callback: Callback<Boolean>,
            tag: Any? = null
    ) {
        // sendName is passed before replyTo here, the reverse of this method's parameter order, so
        // any reordering must be checked against MessageSubmit's constructor.
        reportInUI(deferIo(
            MessageSubmit(
                this,
                batchId,
                to,
                sendTo,
                sendName,
                replyTo,
                attachmentIds,
                text,
                tag
            )), callback)

    }

}
