/*
 * An empty class with no members or behavior.
 */
package com.alberia.zipitnowmessaging.sendpage;

class Placeholder
{
}
