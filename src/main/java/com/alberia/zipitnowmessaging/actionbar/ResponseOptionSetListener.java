/*
 * Callback interface that passes a single response option set to its implementer.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.ResponseOptionSet;

public interface ResponseOptionSetListener {
    void accept(ResponseOptionSet set);
}
