package com.alberia.auth.response;

import java.util.List;

/**
 * Reply to a logon with a device token: the queue credentials once the server has them, or the
 * device's state. Filled by LogonMessages.parseQueueSettings.
 */
public class QueueSettings {
    public String zipitSecurityToken;
    public boolean wipe;
    public boolean locked;
    public boolean expired;
    public String lockedMessage;
    public String expiredMessage;
    public List<String> permissions;

    public String accessKeyId;
    public String secretKey;
    public String securityToken;
    public String queueName;
    public String queueUrl;

    public boolean isBlocked() {
        return wipe || locked || expired;
    }

    /**
     * The server leaves the credential elements out until they are ready.
     */
    public boolean hasCredentials() {
        return accessKeyId != null && accessKeyId.length() > 0;
    }
}
