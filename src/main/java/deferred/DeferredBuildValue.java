/*
 * Each invoke calls the source's factory again, so each call can yield a different object; nothing
 * is cached.
 */
package deferred;

import function.ClassSupplier;

/**
 * Holds a ValueSource and runs ValueSource.buildValue on it only when invoked.
 */
class DeferredBuildValue implements ClassSupplier {

    private final ValueSource target;

    public DeferredBuildValue(ValueSource target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueSource.buildValue(target);
    }
}
