/*
 * Kinds of failure that DeviceCommandListener.failed reports as its pageStatus argument.
 */
package com.alberia.coms.notify.api;

public enum FailureType {
	NETWORK_FAILURE, AUTH_FAILURE, DEVICE_FAILURE, 
	SERVER_FAILURE, WIPE, LOCK, EXPIRED, PROVISIONING,
	NON_PROVISIONING, MISSING_CREDENTIALS
}
