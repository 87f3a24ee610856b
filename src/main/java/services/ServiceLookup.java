/*
 * Supplies an object on demand by delegating each invoke call to ServiceRegistry.lookup.
 */
package services;

import function.ClassSupplier;

class ServiceLookup implements ClassSupplier {

    public static final ServiceLookup INSTANCE = new ServiceLookup();

    public ServiceLookup() {
    }

    @Override
    public Object invoke() {
        return ServiceRegistry.lookup();
    }
}
