/*
 * Builds a Chat.Member list from each member child of the members element, using its displayname
 * and username attributes.
 */
package com.alberia.coms

internal object MembersParser : (String)->ArrayList<Chat.Member> {
    override fun invoke(v: String): ArrayList<Chat.Member> {
        val p = v.xmlParse()
        val members = ArrayList<Chat.Member>()
        val memGroup = p.gotoTag("members")
        // A missing members element yields an empty list instead of an error.
        if( memGroup != null ) {
            memGroup.getChilds("member").forEach {
                val dn = it.getAttribute("displayname")
                val un = it.getAttribute("username")
                members.add(Chat.Member(dn, un))
            }
        }
        return members
    }
}
