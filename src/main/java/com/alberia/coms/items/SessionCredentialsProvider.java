/*
 * Supplies AWS clients with credentials read live from an AccountSession, so keys changed on that
 * session reach any client that asks for credentials afterwards.
 */
package com.alberia.coms.items;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;

class SessionCredentialsProvider implements AWSCredentialsProvider {

    final AccountSession session;

    SessionCredentialsProvider(AccountSession session) {
        this.session = session;
    }

    @Override
    public AWSCredentials getCredentials() {
        // Builds a fresh credentials object on each call from the session's current keys and
        // security token.
        return new BasicSessionCredentials(this.session.getAccessKey(), this.session.getSecretKey(), this.session.getSecurityToken());
    }

    @Override
    public void refresh() {
        // Nothing to refresh; credentials are read from the session on each call.
    }
}
