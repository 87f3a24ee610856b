/*
 * Holds no result: buildValue calls the factory on every request, and createValue only delegates
 * to it, so the two behave the same.
 */
package deferred;

import java.util.function.Supplier;

/**
 * Makes a new value from its factory on each request.
 */
class ValueSource {

    private final Supplier<?> factory;

    ValueSource(final Supplier<?> factory) {
        this.factory = factory;
    }

    static Object buildValue(final ValueSource source) {
        return source.factory.get();
    }

    static Object createValue(final ValueSource source) {
        return buildValue(source);
    }
}
