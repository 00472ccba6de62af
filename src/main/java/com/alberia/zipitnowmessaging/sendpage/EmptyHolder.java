/*
 * Memberless class: it holds no state and defines no behaviour.
 */
package com.alberia.zipitnowmessaging.sendpage;

class EmptyHolder {
}
