package com.alberia.coms

object SupportedUsersParser : (String) -> Chat.SupportResult {
    override fun invoke(it: String): Chat.SupportResult {
        val usersResponse = xmlParse(it).g("users")
        val usersList = usersResponse.h("user");

        val supportedUsers = ArrayList<String>(0)
        val unsupportedUsers = ArrayList<String>(0)
        for (user in usersList) {
            // Keeps only the text before the first "-", so "alice-us" yields "alice".
            val username = user.m("username").split("-").toTypedArray()[0]
            // Any supported value other than "true" in any case counts as unsupported.
            if (user.m("supported").equals("true", ignoreCase = true)) {
                supportedUsers.add(username)
            } else {
                unsupportedUsers.add(username)
            }
        }
        return Chat.SupportResult(supportedUsers, unsupportedUsers)
    }
}
