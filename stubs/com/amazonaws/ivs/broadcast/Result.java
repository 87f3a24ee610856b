// Stand-in for the broadcast SDK's Result: either an error or a value.
package com.amazonaws.ivs.broadcast;

final class Result<E, V> {
    /** The value of a result that carries no data. */
    static final class Unit {
        static final Unit INSTANCE = new Unit();

        private Unit() {
        }
    }

    private final E error;
    private final V value;

    private Result(E error, V value) {
        this.error = error;
        this.value = value;
    }

    static <E, V> Result<E, V> error(E error) {
        return new Result<>(error, null);
    }

    static <E, V> Result<E, V> value(V value) {
        return new Result<>(null, value);
    }

    static <E> Result<E, Unit> success() {
        return new Result<>(null, Unit.INSTANCE);
    }

    boolean isOk() {
        return error == null;
    }

    <U> Result<E, U> map(Function<V, U> function) {
        return isOk() ? value(function.apply(value)) : error(error);
    }

    <U> Result<E, U> flatMap(Function<V, Result<E, U>> function) {
        return isOk() ? function.apply(value) : error(error);
    }
}
