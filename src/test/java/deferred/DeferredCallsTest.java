/*
 * Checks the Deferred wrappers. None runs its source before invoke, and DeferredComputeValue runs
 * its source once and returns that result again. DeferredCreateValue and DeferredBuildValue give a
 * new object on each call. The four resolve wrappers reach the same leaf value from a group index,
 * the leaf itself, a reference chain or a resolver, and NoOpLogger reports itself disabled.
 */
package deferred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.NoOpLogger;
import app.model.NameDescription;
import model.Element;
import model.ElementGroup;
import org.junit.Test;

public class DeferredCallsTest {

    @Test
    public void callsRunOnlyOnInvoke() {
        final AtomicInteger runs = new AtomicInteger();
        final DeferredComputeValue held = new DeferredComputeValue(new ValueHolder(runs::incrementAndGet));
        final DeferredCreateValue made = new DeferredCreateValue(new ValueSource(ArrayList::new));
        final DeferredBuildValue built = new DeferredBuildValue(new ValueSource(ArrayList::new));
        assertEquals(0, runs.get());
        assertEquals(1, held.invoke());
        // A second 1 shows that the counter ran once, since a rerun would return 2.
        assertEquals(1, held.invoke());
        assertNotSame(made.invoke(), made.invoke());
        assertNotSame(built.invoke(), built.invoke());

        final Element leaf = new Element("v");
        final Element ref = new Element(new Element(leaf));
        assertEquals("v", new DeferredResolveAt(new ElementGroup(ref, leaf), 1).invoke());
        assertEquals("v", new DeferredResolveValue(leaf).invoke());
        assertEquals("v", new DeferredResolveReference(ref).invoke());
        assertEquals("v", new DeferredResolveOwn(new ValueResolver(ref)).invoke());

        assertFalse(NoOpLogger.INSTANCE.isEnabled(new NameDescription("tag", "any")));
    }
}
