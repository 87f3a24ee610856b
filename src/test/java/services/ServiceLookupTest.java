/*
 * Checks that ServiceLookup.INSTANCE.invoke() returns a non-null object, and the very same
 * instance on a second call.
 */
package services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ServiceLookupTest {

    @Test
    public void everyInvokeFindsTheSameRegistry() {
        final Object registry = ServiceLookup.INSTANCE.invoke();
        assertNotNull(registry);
        assertSame(registry, ServiceLookup.INSTANCE.invoke());
    }
}
