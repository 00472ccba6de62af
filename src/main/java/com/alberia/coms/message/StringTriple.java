/*
 * Holds three strings with no Message2 base, so it has no request id.
 */
package com.alberia.coms.message;

/**
 * Three strings
 */
public class StringTriple
{
	public String first;
	public String second;
	public String third;
}
