package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.Priority;

/**
 * Callback interface that receives a string together with a Priority value in one call.
 */
public interface StringItemListener {
    public void accept(String str, Priority priority);
}
