/*
 * Chooses the Android Platform for okhttp, and reads or writes the application context through the
 * current platform. findPlatform tries Android10Platform, then AndroidPlatform, and throws when
 * neither is supported. The context methods look up Platform.Companion.get on each call and act
 * only when it returns a ContextAwarePlatform.
 */
package okhttp3.internal.platform;

import android.content.Context;
import android.os.Build;

import okhttp3.internal.platform.android.AndroidLog;

public final class PlatformRegistry {
  /**
   * The one shared instance; the private constructor blocks any other.
   */
  public static final PlatformRegistry INSTANCE = new PlatformRegistry();

  private PlatformRegistry() {
  }

  public final Platform findPlatform() {
    // Preparation runs before either lookup, even when both lookups then find nothing.
    AndroidLog.INSTANCE.enable();
    Platform platform =
            Android10Platform.Companion.buildIfSupported();
    // The second source is consulted only when the first yields null.
    if (platform == null) {
        platform =
      AndroidPlatform.Companion.buildIfSupported();
    }

    if (platform != null) {
      return platform;
    }

    // Reached only when neither lookup found a platform.
    throw new IllegalStateException("Expected Android API level 21+ but was " + Build.VERSION.SDK_INT);
  }

  /**
   * Uses Platform.Companion.get, not findPlatform, so it reads the platform already current
   * instead of building a new one.
   */
  public final Context getApplicationContext() {
    Platform platform = Platform.Companion.get();
    // Returns null when the current platform is not a ContextAwarePlatform.
    ContextAwarePlatform contextAware = (platform instanceof ContextAwarePlatform) ? (ContextAwarePlatform) platform : null;
    return contextAware != null ? contextAware.getApplicationContext() : null;
  }

  /**
   * Fixed true, since every platform this registry builds is an Android one.
   */
  public final boolean isAndroid() {
    return true;
  }

  public final void setApplicationContext(Context context) {
    Platform platform = Platform.Companion.get();
    ContextAwarePlatform contextAware = (platform instanceof ContextAwarePlatform) ? (ContextAwarePlatform) platform : null;
    // When the platform is not a ContextAwarePlatform, the context is silently dropped.
    if (contextAware != null) {
      contextAware.setApplicationContext(context);
    }
  }
}
