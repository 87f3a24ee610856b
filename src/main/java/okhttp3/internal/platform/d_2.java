package okhttp3.internal.platform;

import android.content.Context;
import android.os.Build;

import appcontext.ContextHolder;

import setup.PlatformSetup;

public final class d_2 {
  public static final d_2 a = new d_2();

  private d_2() {
  }

  public final c_2 a() {
    // Preparation runs before either lookup, even when both lookups then find nothing.
    PlatformSetup.INSTANCE.prepare();
    c_2 platform =
            a_2.f.a();
    // The second source is consulted only when the first yields null.
    if (platform == null) {
        platform =
      b_2.f.a();
    }

    if (platform != null) {
      return platform;
    }

    // Reached only when neither lookup found a platform.
    int version = Build.VERSION.SDK_INT;
    throw new IllegalStateException("Expected Android API level 21+ but was " + version);
  }

  public final Context b() {
    c_2 platform = c_2.a.e();
    // Returns null when the current platform is not a ContextHolder.
    ContextHolder platformT = (platform instanceof ContextHolder) ? (ContextHolder) platform : null;
    return platformT != null ? platformT.getContext() : null;
  }

  public final boolean c() {
    return true;
  }

  public final void d(Context context) {
    c_2 platform = c_2.a.e();
    ContextHolder platformT = (platform instanceof ContextHolder) ? (ContextHolder) platform : null;
    // When the platform is not a ContextHolder, the context is silently dropped.
    if (platformT != null) {
      platformT.setContext(context);
    }
  }
}
