/*
 * Declares nothing; Java supplies only its implicit no-argument constructor.
 */
package com.alberia.coms.account;

class Placeholder2 {
}
