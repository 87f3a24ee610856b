package deferred;

import function.ClassSupplier;

/**
 * Holds a ValueSource and runs ValueSource.buildValue on it only when invoked.
 */
class DeferredCallB implements ClassSupplier {

    private final ValueSource target;

    public DeferredCallB(ValueSource target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueSource.buildValue(target);
    }
}
