/*
 * Immutable event payload that carries one conversation's database id.
 */
package com.alberia.coms;

public class ConversationIdHolder {
    public final long conversationId;

    public ConversationIdHolder(long conversationId) {
        this.conversationId = conversationId;
    }
}
