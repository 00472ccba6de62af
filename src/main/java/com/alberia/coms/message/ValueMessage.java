package com.alberia.coms.message;

/**
 * Base class for messages carrying a text value
 */
public class ValueMessage extends Message2
{
}
