// Stand-in for the broadcast SDK's TypedLambda: a callback that takes one value.
package com.amazonaws.ivs.broadcast;

public interface TypedLambda<T> {
    void op(T value);
}
