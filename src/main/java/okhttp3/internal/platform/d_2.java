package okhttp3.internal.platform;

import android.content.Context;
import android.os.Build;

import okhttp3.internal.platform.ContextAwarePlatform;

import okhttp3.internal.platform.android.AndroidLog;

public final class d_2 {
  public static final d_2 a = new d_2();

  private d_2() {
  }

  public final Platform a() {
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
    int version = Build.VERSION.SDK_INT;
    throw new IllegalStateException("Expected Android API level 21+ but was " + version);
  }

  public final Context b() {
    Platform platform = Platform.Companion.get();
    // Returns null when the current platform is not a ContextAwarePlatform.
    ContextAwarePlatform platformT = (platform instanceof ContextAwarePlatform) ? (ContextAwarePlatform) platform : null;
    return platformT != null ? platformT.getApplicationContext() : null;
  }

  public final boolean c() {
    return true;
  }

  public final void d(Context context) {
    Platform platform = Platform.Companion.get();
    ContextAwarePlatform platformT = (platform instanceof ContextAwarePlatform) ? (ContextAwarePlatform) platform : null;
    // When the platform is not a ContextAwarePlatform, the context is silently dropped.
    if (platformT != null) {
      platformT.setApplicationContext(context);
    }
  }
}
