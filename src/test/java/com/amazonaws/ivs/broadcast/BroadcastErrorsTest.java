/*
 * Checks what the BroadcastErrors factories return, and that every code constant in
 * BroadcastErrorCode is unique.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BroadcastErrorsTest {
    @Test
    public void notReadyErrorsShareTheirTextAndDifferByCode() {
        final BroadcastException session = BroadcastErrors.sessionNotReady();
        final BroadcastException device = BroadcastErrors.deviceNotReady();
        // The session and device not-ready errors carry the same detail text; only the code tells
        // them apart.
        assertEquals(session.getDetail(), device.getDetail());
        assertEquals(10001, session.getCode());
        assertEquals(10200, device.getCode());
        // The message joins a fixed prefix, the error type name, the code and the detail, in that
        // order.
        assertEquals("[ERR] [Platform] ERROR_INVALID_STATE (0 - 10001): Not ready", session.getMessage());
        // Not ready is recoverable, while the wrong-thread error below is fatal.
        assertFalse(session.isFatal());

        final BroadcastException thread = BroadcastErrors.wrongThread();
        assertTrue(thread.isFatal());
        assertEquals(ErrorType.ERROR_WRONG_THREAD, thread.getError());
        assertEquals(BroadcastErrorCode.Platform.WrongThread, thread.getCode());
        assertEquals("Invalid AudioDevice configuration parameters (channels=3)",
                BroadcastErrors.invalidAudioDeviceConfiguration(3).getDetail());
        assertEquals(10707, BroadcastErrors.realTimeConnectionReleased().getCode());
    }

    @Test
    public void everyErrorCodeIsUnique() throws IllegalAccessException {
        final Map<Integer, String> names = new HashMap<>();
        // Each nested class of BroadcastErrorCode is one group, and only its int fields are
        // counted as codes.
        for (final Class<?> group : BroadcastErrorCode.class.getDeclaredClasses()) {
            for (final Field field : group.getDeclaredFields()) {
                if (field.getType() != int.class) continue;
                // put returns the name already stored under that code, so any non-null previous
                // means two constants share a value.
                final String previous = names.put(field.getInt(null), group.getSimpleName() + "." + field.getName());
                assertNull("code " + field.getInt(null) + " of " + field.getName() + " is also " + previous, previous);
            }
        }
        // Over 100 codes, so the scan can't pass by finding almost nothing.
        assertTrue(names.size() > 100);
    }
}
