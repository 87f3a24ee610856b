/*
 * createValue only delegates to buildValue, so invoke here behaves like DeferredBuildValue's:
 * every call runs the factory anew, with no caching.
 */
package deferred;

import function.ClassSupplier;

/**
 * Holds a ValueSource and runs ValueSource.createValue on it only when invoke is called.
 */
class DeferredCreateValue implements ClassSupplier {

    private final ValueSource target;

    /**
     * The source is captured here and used unchanged by every later invoke.
     */
    public DeferredCreateValue(ValueSource target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueSource.createValue(target);
    }
}
