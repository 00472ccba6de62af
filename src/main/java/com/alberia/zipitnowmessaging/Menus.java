/*
 * Six named int constants, valued 2131689472 through 2131689477 one apart in the listed order. As
 * compile-time constants, they are copied into each class that reads them.
 */
package com.alberia.zipitnowmessaging;

public final class Menus {
    public static final int contact_context_menu = 2131689472;
    public static final int conversation_context_menu = 2131689473;
    public static final int group_conversation_context_menu = 2131689474;
    public static final int message_context_menu = 2131689475;
    public static final int page_request_context_menu = 2131689476;
    public static final int private_contact_context_menu = 2131689477;
}
