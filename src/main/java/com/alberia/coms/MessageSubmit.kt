package com.alberia.coms

/**
 * Builds one chat message request and returns true only when the reply status is "ok" in any case.
 */
class MessageSubmit(private val client: Chat, private val batch: String, private val recipient: String, private val sendTo: String?, private val senderName: String, private val replyTo: String?, private val attachments: List<String>?, private val text: String, private val continuation: Any?) : () -> Boolean {
    override fun invoke(): Boolean {
            val messageRequest = xmlDoc("messagerequest")
            messageRequest.b("messagetype", "chat")
            messageRequest.b("batch", batch)
            messageRequest.b("to", recipient)
            // A null or empty sendTo leaves the sendto value out entirely, and replyTo below works
            // the same way.
            if (sendTo?.isNotEmpty() == true)
                messageRequest.b("sendto", sendTo)
            messageRequest.b("sendname", senderName)
            if (replyTo?.isNotEmpty() == true)
                messageRequest.b("replyto", replyTo)

            messageRequest.b("wantacks", "true")

            // 4320 minutes is three days
            messageRequest.b("expirationminutes", "4320")

            // A null or empty attachments list adds no attachments block at all.
            if (attachments?.isNotEmpty() == true) {
                messageRequest.d("attachments")
                for (attachmentName in attachments) {
                    messageRequest.d("attachment")
                    messageRequest.t(attachmentName)
                    messageRequest.h()
                }
                messageRequest.h()
            }

            messageRequest.d("text")
            messageRequest.t(text)
            messageRequest.h()

            return client.http.request("/Message/Submit", messageRequest, this.continuation, StatusOkChecker)
        }
}
