/*
 * Interface for reporting a changed selection status for an address.
 */
package com.alberia.zipitnowmessaging.actionbar;

public interface StatusCallback {
    void onSelectionChanged(String address, int status);
}
