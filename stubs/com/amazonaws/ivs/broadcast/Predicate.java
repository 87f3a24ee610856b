// Stand-in for the broadcast SDK's Predicate: a test on one value.
package com.amazonaws.ivs.broadcast;

interface Predicate<V> {
    boolean test(V value);
}
