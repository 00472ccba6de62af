/*
 * Receives the name of the chosen custom response type and its Requirement from
 * ResponseTypeClickListener.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.Requirement;

public interface ResponseTypeCallback {
    public void onResponseTypeSelected(String name, Requirement requirement);
}
