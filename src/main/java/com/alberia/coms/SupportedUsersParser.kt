/*
 * Splits a users reply into lists of supported and unsupported usernames, using each user's
 * supported attribute.
 */
package com.alberia.coms

object SupportedUsersParser : (String) -> Chat.SupportResult {
    override fun invoke(it: String): Chat.SupportResult {
        val usersResponse = xmlParse(it).gotoChild("users")
        val usersList = usersResponse.getChilds("user");

        val supportedUsers = ArrayList<String>(0)
        val unsupportedUsers = ArrayList<String>(0)
        for (user in usersList) {
            // Only the text before the first hyphen is kept, so a-7 becomes a. Any supported value
            // other than true, ignoring case, counts as unsupported.
            val username = user.getAttribute("username").split("-").toTypedArray()[0]
            if (user.getAttribute("supported").equals("true", ignoreCase = true)) {
                supportedUsers.add(username)
            } else {
                unsupportedUsers.add(username)
            }
        }
        return Chat.SupportResult(supportedUsers, unsupportedUsers)
    }
}
