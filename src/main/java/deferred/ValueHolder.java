/*
 * The first computeValue call stores the supplier's result, and every later call returns it
 * without running the supplier.
 */
package deferred;

import java.util.function.Supplier;

/**
 * Computes its value from the supplier on the first request and keeps it for later ones.
 */
class ValueHolder {

    private final Supplier<?> supplier;

    private Object value;

    /**
     * A flag rather than a null check on value, so a null result is kept as well.
     */
    private boolean computed;

    ValueHolder(final Supplier<?> supplier) {
        this.supplier = supplier;
    }

    static Object computeValue(final ValueHolder holder) {
        if (!holder.computed) {
            holder.value = holder.supplier.get();
            holder.computed = true;
        }
        return holder.value;
    }
}
