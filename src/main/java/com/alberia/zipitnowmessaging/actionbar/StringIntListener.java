package com.alberia.zipitnowmessaging.actionbar;

/**
 * Callback interface that receives a string and an int together in one call.
 */
public interface StringIntListener {
    public void accept(String value, int value2);
}
