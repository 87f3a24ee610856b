package deferred;

import function.ClassSupplier;
import model.Element;

/**
 * Holds an Element and resolves its value only when invoke is called.
 */
class DeferredCallQ implements ClassSupplier {

    private final Element target;

    public DeferredCallQ(Element target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueResolver.resolveValue(target);
    }
}
