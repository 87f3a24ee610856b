/*
 * invoke follows the resolver's own element through any chain of Elements and returns the first
 * value that is not an Element.
 */
package deferred;

import function.ClassSupplier;

/**
 * Holds a ValueResolver and runs its own resolution only when invoked.
 */
class DeferredResolveOwn implements ClassSupplier {

    private final ValueResolver target;

    public DeferredResolveOwn(ValueResolver target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueResolver.resolveOwn(target);
    }
}
