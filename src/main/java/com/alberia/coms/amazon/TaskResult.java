/*
 * Pairs a downloaded value with the exception from the same attempt.
 */
package com.alberia.coms.amazon;

class TaskResult<T> {
    final T value;
    final Exception error;

    TaskResult(T value, Exception error) {
        this.value = value;
        this.error = error;
    }
}
