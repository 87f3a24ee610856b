/*
 * Only stores the group and index, so a bad index throws at invoke. The found element's value
 * comes back one level deep, not unwrapped.
 */
package deferred;

import function.ClassSupplier;
import model.ElementGroup;

/**
 * Captures a group and an index; the lookup at that index runs only on invoke.
 */
class DeferredResolveAt implements ClassSupplier {

    private final ElementGroup source;

    private final int index;

    public DeferredResolveAt(ElementGroup group, int elementIndex) {
        source = group;
        index = elementIndex;
    }

    @Override
    public Object invoke() {
        return ValueResolver.resolveAt(source,index);
    }
}
