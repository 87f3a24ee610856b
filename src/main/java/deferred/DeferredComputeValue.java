/*
 * Through ValueHolder.computeValue, the supplier runs on the first invoke only, and later invokes
 * return the value the holder kept.
 */
package deferred;

import function.ClassSupplier;

/**
 * Holds a ValueHolder and computes its value only when invoke is called.
 */
class DeferredComputeValue implements ClassSupplier {

    private final ValueHolder target;

    public DeferredComputeValue(ValueHolder target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueHolder.computeValue(target);
    }
}
