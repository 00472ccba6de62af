package com.alberia.coms.message;

/**
 * Message without parameters or data.
 */
public class EmptyDataMessage extends Message2
{
}
