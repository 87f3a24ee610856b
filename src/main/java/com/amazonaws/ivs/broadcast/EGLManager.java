/*
 * Sets up one EGL display, config and context, and hands out surfaces bound to them. create builds
 * the display, then the config, then the context as a chain of Result values. It asks for OpenGL
 * ES 3 first and, if that chain yields no manager, runs the whole chain again for ES 2. The check
 * helpers run an EGL call and then read eglGetError, turning any code other than EGL_SUCCESS into
 * an EGLException. IVSSurface objects keep a reference to their manager and use its display for
 * queries, swaps and destruction, so surface calls made after release() pass EGL_NO_DISPLAY.
 */
package com.amazonaws.ivs.broadcast;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

class EGLManager implements Releasable {

    /**
     * Display and context start as the EGL "none" sentinels, and release() puts them back, so the
     * guards in release() and getString can tell a torn-down manager from a live one.
     */
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig mEGLConfig;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Microseconds the ES 3 creation path took; the ES 2 fallback logs its time instead and leaves
     * this at 0.
     */
    private long initTime = 0;

    private EGLManager(EGLDisplay display, EGLConfig config, EGLContext context) {
        mEGLDisplay = display;
        mEGLConfig = config;
        mEGLContext = context;
    }

    static Result<EGLException, EGLManager> create() {
        return create(null);
    }

    /**
     * Returns null when the block left no EGL error, otherwise an exception carrying the EGL code.
     * eglGetError reports the outcome of the most recent EGL call on this thread, so the result
     * reflects the last EGL call the block made.
     */
    static EGLException check(String message, Runnable block) {
        block.run();
        return checkInternal(message);
    }

    /**
     * A null sharedContext is passed to EGL as EGL_NO_CONTEXT, so the new context shares no
     * objects.
     */
    static Result<EGLException, EGLManager> create(EGLContext sharedContext) {
        long startTime = System.nanoTime();
        Result<EGLException, EGLManager> result = createDisplay().flatMap(display ->
                        createConfig(display, 3).flatMap(config ->
                                        createContext(display, config, sharedContext, 3).flatMap(context -> {
                                    EGLManager manager = new EGLManager(display, config, context);
                                    // Converts nanoseconds to microseconds, e.g. 2,500,000 ns
                                    // stored as 2500.
                                    manager.initTime = (System.nanoTime() - startTime) / 1000;
                                    return Result.value(manager);
                                }
                        )));
        // Any failure in the ES 3 display, config or context step lands here. The chain is then
        // rebuilt for ES 2, and the ES 3 error is not returned to the caller.
        if (result.isOk()) {
            return result;
        }
        // Try again with es 2.0
        return createDisplay().flatMap(display ->
                createConfig(display, 2).flatMap(config ->
                        createContext(display, config, sharedContext, 2).flatMap(context -> {
                                    // startTime was taken before the ES 3 attempt, so this figure
                                    // includes the time spent on the failed attempt.
                                    Logging.i("EGL initialization: " + (System.nanoTime() - startTime) / 1000 + "us");
                                    return Result.value(new EGLManager(display, config, context));
                                }
                        )
                ));
    }

    /**
     * The supplied value is discarded whenever an EGL error is pending after the call.
     */
    static <V> Result<EGLException, V> check(String message, Supplier<V> block) {
        V value = block.get();
        EGLException error = checkInternal(message);
        if (error != null) {
            return Result.error(error);
        }
        return Result.value(value);
    }

    /**
     * The post-condition runs only after the EGL error check passes; if it fails, the error has
     * code -1 and the message ends in " post condition failed".
     */
    static <V> Result<EGLException, V> check(String message, Supplier<V> block, Predicate<V> postCondition) {
        V value = block.get();
        EGLException error = checkInternal(message);
        if (error != null) {
            return Result.error(error);
        }
        if (!postCondition.test(value)) {
            return Result.error(new EGLException(message + " post condition failed", -1));
        } else {
            return Result.value(value);
        }
    }

    private static EGLException checkInternal(String message) {
        final int error = EGL14.eglGetError();
        EGLException ret = null;
        if (error != EGL14.EGL_SUCCESS) {
            ret = new EGLException(message, error);
        }
        return ret;
    }

    private static Result<EGLException, EGLDisplay> createDisplay() {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return Result.error(new EGLException("No display connection is available", -1));
        }
        // eglInitialize runs inside the post-condition, so its boolean return decides success.
        // Because the error check runs before the post-condition, an initialize failure is
        // reported with code -1 rather than its EGL code. The version array receives the major
        // version at index 0 and the minor version at index 1, and is not read afterwards.
        return check("EGL Initialize",
                () -> eglDisplay,
                display -> {
                    int[] version = new int[2];
                    return EGL14.eglInitialize(display, version, 0, version, 1);
                });
    }

    private static Result<EGLException, EGLConfig> createConfig(EGLDisplay display, int majorVersion) {
        // Asks for 8 bits for each RGBA channel. For version 3 the renderable-type mask holds both
        // the ES 3 and ES 2 bits, so a matching config must support both APIs.
        final int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, majorVersion == 3 ? (EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT) : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        final int[] numConfigs = new int[1];
        final EGLConfig[] configs = new EGLConfig[1];
        // Asks for at most one matching config and uses the first entry; none matching is an error.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            // Code 0 here is not an EGL error code; it marks either a false return from
            // eglChooseConfig or zero matches.
            return Result.error(new EGLException("EGL choose config failed", 0));
        }
        return Result.value(configs[0]);
    }

    private static Result<EGLException, EGLContext> createContext(EGLDisplay eglDisplay, EGLConfig config, EGLContext sharedContext, int majorVersion) {
        // Success is judged only through eglGetError, not by comparing the returned context
        // against EGL_NO_CONTEXT.
        return check("Create EGL Context", () -> {
            final int[] contextAttributes = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, majorVersion,
                    EGL14.EGL_NONE
            };
            return EGL14.eglCreateContext(eglDisplay, config,
                    sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        });
    }

    Result<EGLException, EGLSurface> createEGLOffscreenSurface() {
        return check("Create Pbuffer Surface", () -> {
            // A 1x1 pbuffer gives the context something to be current on when there is no window
            // Surface.
            final int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            return EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
        });
    }

    Result<EGLException, EGLSurface> createEGLScreenSurface(Surface surface) {
        return check("Create Window Surface", () -> {
            // The attribute list holds only its terminator; the window surface's size comes from
            // the Surface itself.
            final int[] surfaceAttribs = {
                    EGL14.EGL_NONE
            };
            return EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
        });
    }

    void makeCurrent() {
        // Detaches the context and all surfaces from the calling thread.
        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
    }

    void makeCurrent(EGLSurface surface) {
        EGL14.eglMakeCurrent(mEGLDisplay, surface, surface, mEGLContext);
    }

    void makeCurrent(EGLSurface drawSurface, EGLSurface readSurface) {
        EGL14.eglMakeCurrent(mEGLDisplay, drawSurface, readSurface, mEGLContext);
    }

    /**
     * Binds the surface for both drawing and reading, runs r, then unbinds. The context is
     * therefore current on this thread only while r runs.
     */
    void currentCall(Runnable r, EGLSurface surface) {
        makeCurrent(surface);
        r.run();
        makeCurrent();
    }

    /**
     * A null Surface selects a 1x1 offscreen pbuffer instead of a window surface.
     */
    Result<EGLException, IVSSurface> createIVSSurface(Surface surface) {
        if (surface == null) {
            return createEGLOffscreenSurface().map(s -> new IVSSurface(this, s));
        } else {
            return createEGLScreenSurface(surface).map(s -> new IVSSurface(this, s));
        }
    }

    void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(mEGLDisplay, surface);
    }

    EGLConfig getEGLConfig() {
        return mEGLConfig;
    }

    EGLContext getEGLContext() {
        return mEGLContext;
    }

    EGLDisplay getEGLDisplay() {
        return mEGLDisplay;
    }

    /**
     * glGetString reads from whichever GL context is current on the calling thread; after
     * release() this returns an empty string without calling GL.
     */
    String getString(int name) {
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            return "";
        }
        return GLES20.glGetString(name);
    }

    @Override
    public void release() {
        // The context is unbound before it is destroyed, and the thread's EGL state is released
        // before the display is terminated. Resetting the fields afterwards makes a second call
        // skip both the destroy and the terminate.
        makeCurrent();
        if (mEGLContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        }
        EGL14.eglReleaseThread();
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLConfig = null;
    }

    <V> V currentCall(Supplier<V> f, EGLSurface surface) {
        makeCurrent(surface);
        V value = f.get();
        makeCurrent();
        return value;
    }

    static final class IVSSurface implements Releasable {
        /**
         * One-element buffer reused by width() and height(), so a query does not allocate.
         */
        private final int[] queryResult;

        EGLManager helper;
        EGLSurface eglSurface;

        private IVSSurface(EGLManager helper, EGLSurface eglSurface) {
            this.helper = helper;
            this.eglSurface = eglSurface;
            this.queryResult = new int[1];
        }

        int height() {
            EGL14.eglQuerySurface(helper.getEGLDisplay(), eglSurface, EGL14.EGL_HEIGHT, queryResult, 0);
            return queryResult[0];
        }

        @Override
        public void release() {
            helper.releaseSurface(eglSurface);
        }

        /**
         * Attaches a timestamp in nanoseconds to the frame that the next swapBuffers on this
         * surface submits.
         */
        void setPresentationTimestamp(long timeStampNanos) {
            EGLExt.eglPresentationTimeANDROID(helper.getEGLDisplay(), eglSurface, timeStampNanos);
        }

        /**
         * Returns EGL's success flag; a false result is not turned into an exception.
         */
        boolean swapBuffers() {
            return EGL14.eglSwapBuffers(helper.getEGLDisplay(), eglSurface);
        }

        int width() {
            EGL14.eglQuerySurface(helper.getEGLDisplay(), eglSurface, EGL14.EGL_WIDTH, queryResult, 0);
            return queryResult[0];
        }
    }
}
