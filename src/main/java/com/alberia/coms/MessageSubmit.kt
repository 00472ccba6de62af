/*
 * Builds a chat messagerequest with batch, recipient and sender name, asks for acknowledgements
 * and sets a fixed three-day expiry. It then posts the request to /Message/Submit and returns
 * whether the reply's status is ok.
 */
package com.alberia.coms

class MessageSubmit(private val client: Chat, private val batch: String, private val recipient: String, private val sendTo: String?, private val senderName: String, private val replyTo: String?, private val attachments: List<String>?, private val text: String, private val continuation: Any?) : () -> Boolean {
    override fun invoke(): Boolean {
            val messageRequest = xmlDoc("messagerequest")
            messageRequest.addAttribute("messagetype", "chat")
            messageRequest.addAttribute("batch", batch)
            messageRequest.addAttribute("to", recipient)
            // A null sendTo or replyTo is left out, and so is an empty one, rather than being sent
            // as an empty attribute.
            if (sendTo?.isNotEmpty() == true)
                messageRequest.addAttribute("sendto", sendTo)
            messageRequest.addAttribute("sendname", senderName)
            if (replyTo?.isNotEmpty() == true)
                messageRequest.addAttribute("replyto", replyTo)

            messageRequest.addAttribute("wantacks", "true")

            // 4320 minutes is three days
            messageRequest.addAttribute("expirationminutes", "4320")

            // The cursor sits inside attachments during the loop. gotoParent moves it back so the
            // text tag lands under messagerequest rather than inside attachments.
            if (attachments?.isNotEmpty() == true) {
                messageRequest.addTag("attachments")
                for (attachmentName in attachments) {
                    messageRequest.addTag("attachment")
                    messageRequest.addText(attachmentName)
                }
                messageRequest.gotoParent()
            }

            messageRequest.addTag("text")
            messageRequest.addText(text)

            return client.http.request("/Message/Submit", messageRequest, this.continuation, StatusOkChecker)
        }
}
