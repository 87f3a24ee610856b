/*
 * Runs under Robolectric with a plain Application and checks PlatformRegistry. The context passed
 * to setApplicationContext must come back as the same object. findPlatform must return an
 * Android10Platform in that environment.
 */
package okhttp3.internal.platform;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLookupTest {

    @Test
    public void findsAndroidPlatformAndKeepsTheApplicationContext() {
        // Platform is loaded first, as OkHttp does: its class init runs the registry's lookup.
        final Context context = RuntimeEnvironment.getApplication();
        PlatformRegistry.INSTANCE.setApplicationContext(context);
        assertSame(context, PlatformRegistry.INSTANCE.getApplicationContext());
        assertTrue(PlatformRegistry.INSTANCE.findPlatform() instanceof Android10Platform);
    }
}
