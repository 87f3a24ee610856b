/*
 * Unlike DeferredResolveValue, invoke keeps unwrapping while the value is itself an Element and
 * returns the first value that is not one.
 */
package deferred;

import function.ClassSupplier;
import model.Element;

/**
 * Holds an Element and resolves it as a reference only when invoked.
 */
class DeferredResolveReference implements ClassSupplier {

    private final Element target;

    public DeferredResolveReference(Element target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueResolver.resolveReference(target);
    }
}
