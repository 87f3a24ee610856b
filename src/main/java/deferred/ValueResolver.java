/*
 * Static helpers that the deferred wrappers call. resolveAt picks an element by index and reads
 * its value one level deep, while resolveOwn applies the chain-following resolveReference to the
 * instance's element.
 */
package deferred;

import model.Element;
import model.ElementGroup;

/**
 * Resolves elements to their values; an instance resolves its own element as a reference.
 */
class ValueResolver {

    private final Element own;

    ValueResolver(final Element own) {
        this.own = own;
    }

    static Object resolveAt(final ElementGroup group, final int index) {
        return resolveValue(group.get(index));
    }

    static Object resolveOwn(final ValueResolver resolver) {
        return resolveReference(resolver.own);
    }

    static Object resolveValue(final Element element) {
        return element.getValue();
    }

    /**
     * Follows elements that refer to other elements and returns the value at the end of the chain.
     */
    static Object resolveReference(final Element element) {
        Object value = element.getValue();
        // An Element holding an Element holding 5 gives 5. An Element's value is final and set at
        // construction, so no chain can loop back on itself.
        while (value instanceof Element) {
            value = ((Element) value).getValue();
        }
        return value;
    }
}
