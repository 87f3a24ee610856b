/*
 * Single-method source that returns a value of type T on each get call.
 */
package com.amazonaws.ivs.broadcast;

interface Supplier<T> {
    T get();
}
