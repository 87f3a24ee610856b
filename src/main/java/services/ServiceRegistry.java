/*
 * Lazily created singleton. lookup is synchronized on the class, so concurrent first calls still
 * end up sharing one instance.
 */
package services;

/**
 * The process-wide registry; lookup creates it on first use and returns the same one afterwards.
 */
final class ServiceRegistry {

    private static ServiceRegistry instance;

    private ServiceRegistry() {
    }

    static synchronized ServiceRegistry lookup() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }
}
