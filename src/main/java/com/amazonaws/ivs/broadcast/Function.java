package com.amazonaws.ivs.broadcast;

/**
 * Function that takes a value and returns a result.
 */
interface Function<V, T> {
    /**
     * Maps value of type V to a result of type T.
     */
    T apply(V value);
}
