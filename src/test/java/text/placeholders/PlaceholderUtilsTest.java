/*
 * Checks that appendPlaceholders writes n question marks joined by commas, so 3 gives ?,?,?, and
 * writes nothing for 0. Each case uses a fresh builder from newStringBuilder.
 */
package text.placeholders;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaceholderUtilsTest {

    @Test
    public void appendsCommaSeparatedPlaceholders() {
        final StringBuilder three = PlaceholderUtilsKt.newStringBuilder();
        PlaceholderUtilsKt.appendPlaceholders(three, 3);
        assertEquals("?,?,?", three.toString());
        final StringBuilder none = PlaceholderUtilsKt.newStringBuilder();
        PlaceholderUtilsKt.appendPlaceholders(none, 0);
        assertEquals("", none.toString());
    }
}
