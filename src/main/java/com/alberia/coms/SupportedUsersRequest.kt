/*
 * Asks /GroupChat/SupportedUsers which usernames support group chat and parses the answer with
 * SupportedUsersParser. Each username is sent as <username>-<cac> inside the users tag.
 */
package com.alberia.coms

class SupportedUsersRequest(private val client: Chat, private val usernames: List<String>, private val continuation: Any?) : () -> Chat.SupportResult {
    override fun invoke(): Chat.SupportResult {
        return fetchSupportedUsers()
    }

    fun fetchSupportedUsers(): Chat.SupportResult {
        val usersRequest = xmlDoc("groupchatsupportedusers").addTag("users")


        // Usernames are sent as given, without trimming or deduplication. An empty list sends an
        // empty users tag.
        for (username in usernames) {
            usersRequest.addTag("user").addText(username + "-" + client.http.account.cac)
        }

        return client.http.request("/GroupChat/SupportedUsers", usersRequest, continuation, SupportedUsersParser)
    }
}
