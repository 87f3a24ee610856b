/*
 * invoke reads the value only one level deep, so if that value is another Element, it comes back
 * unresolved.
 */
package deferred;

import function.ClassSupplier;
import model.Element;

/**
 * Holds an Element and resolves its value only when invoke is called.
 */
class DeferredResolveValue implements ClassSupplier {

    private final Element target;

    public DeferredResolveValue(Element target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueResolver.resolveValue(target);
    }
}
