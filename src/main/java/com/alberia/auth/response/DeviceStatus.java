package com.alberia.auth.response;

/**
 * Reply to a provisioning logon: the device's state and the token it polls credentials with.
 * Filled by LogonMessages.parseDeviceStatus.
 */
public class DeviceStatus {
    public String zipitSecurityToken;
    public String deviceToken;
    public boolean wipe;
    public boolean locked;
    public boolean expired;
    public String lockedMessage;
    public String expireWarning;

    /**
     * A wiped, locked or expired device gets no credentials, so there is nothing to poll for.
     */
    public boolean isBlocked() {
        return wipe || locked || expired;
    }
}
