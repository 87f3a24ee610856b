package deferred;

import function.ClassSupplier;
import model.ElementGroup;

/**
 * Captures a group and an index; the lookup at that index runs only on invoke.
 */
class DeferredCallA implements ClassSupplier {

    private final ElementGroup source;

    private final int index;

    public DeferredCallA(ElementGroup s, int i) {
        source = s;
        index = i;
    }

    @Override
    public Object invoke() {
        return ValueResolver.resolveAt(source,index);
    }
}
