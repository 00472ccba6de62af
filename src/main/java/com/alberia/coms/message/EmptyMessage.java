package com.alberia.coms.message;

/**
 * Message without parameters or data.
 */
public class EmptyMessage extends Message2
{
}
