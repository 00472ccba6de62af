package com.alberia.coms.message;

/**
 * Base message class.
 */
public class Message2
{
	/** The request id */
	public String requestId;
}
