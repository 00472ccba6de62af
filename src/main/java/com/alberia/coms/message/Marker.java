package com.alberia.coms.message;

/**
 * A marker class
 */
public class Marker
{
}
