package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.Locale;

/**
 * The {@code BroadcastSession} class manages all operations involved in streaming to Amazon IVS. It
 * is the {@link Session} subclass specialized for streaming to an ingest endpoint.
 */
public class BroadcastSession extends Session implements Releasable {

    public enum State {
        INVALID,
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        ERROR
    }

    /**
     * The {@code RetryState} enum defines the retry state
     * for when a connection to a stream has failed.
     */
    public enum RetryState {
        NOT_RETRYING,
        WAITING_FOR_INTERNET,        // Waiting for an Internet connection before reconnecting.
        WAITING_FOR_BACKOFF_TIMER,   // Backoff timer is active before the next reconnect attempt.
        RETRYING,                    // Attempting to reconnect.
        SUCCESS,                     // Reconnected successfully.
        FAILURE                      // Failed to reconnect.
    }

    /**
     * A listener for receiving events regarding ingest session state. The additional
     * events available in this Listener are specific to stream ingest.
     */
    public abstract static class Listener extends Session.SessionListener {
        @Override
        public void onAnalyticsEvent(String eventName, String eventData) {}

        @Override
        public void onDeviceAdded(Device.Descriptor descriptor) {}

        @Override
        public void onDeviceRemoved(Device.Descriptor descriptor) {}

        /**
         * Called when an error occurs during streaming.
         *
         * @param exception The {@link BroadcastException} representing the error that occurred.
         */
        @Override
        public abstract void onError(BroadcastException exception);

        /**
         * Called when the state of the {@link BroadcastSession} changes.
         *
         * @param state the current state of the Ingest Session
         */
        public abstract void onStateChanged(State state);

        /**
         * Called when the state of an automatic reconnect attempt has changed.
         *
         * @param state The current state of the auto-retry attempt for this session.
         */
        public void onRetryStateChanged(RetryState state) {}

        /**
         * Deprecated network health callback.
         *
         * @param health the current network health
         */
        @Deprecated
        public void onNetworkHealthChanged(double health) {}

        /**
         * Deprecated broadcast quality callback.
         *
         * @param quality the current broadcast quality
         */
        @Deprecated
        public void onBroadcastQualityChanged(double quality) {}

        /**
         * Called with transmission statistics. Check out
         * the {@link TransmissionStats} class for more details.
         *
         * @param statistics the transmission statistics object
         */
        public void onTransmissionStatsChanged(TransmissionStats statistics) {}
    }


    /**
     * Returns an array of {@link Device.Descriptor} objects describing the available devices.
     *
     * @return an array of {@link Device.Descriptor} objects that provide details about
     * each known device
     */
    public static Device.Descriptor[] listAvailableDevices(Context context) {
        return Session.listAvailableDevices(context);
    }

    /**
     * Returns a build info string from the SDK.
     *
     * @return The build info version string.
     */
    public static String getBuildInfo() {
        return "core release";
    }

    /**
     * Returns the SDK version
     *
     * @return SDK version
     */
    public static native String getVersion();

    /**
     * Sends timed metadata to be associated with the current point in the stream.
     *
     * @param jsonData The metadata payload.
     * @return the result reported by the native layer.
     */
    public boolean sendTimedMetadata(String jsonData) {
        checkCurrentThread();
        return sendTimedMetadata(getHandle(), jsonData);
    }

    private native boolean sendTimedMetadata(long handle, String jsonData);

    /**
     * Assigns an event {@link BroadcastSession.Listener}.
     *
     * @param listener An {@link BroadcastSession.Listener}.
     */
    public void setListener(Listener listener) {
        super.setListener(listener);
        // Keeps a typed reference so checkCurrentThread can deliver a BroadcastException to
        // onError without a cast. The superclass receives the same listener.
        this.listener = listener;
    }

    /**
     * Initiates streaming to the ingest endpoint using the supplied ingest server url
     * and streamKey.
     *
     * @param url       the ingest server url.
     * @param streamKey the stream key.
     * @throws BroadcastException thrown if the session is not ready.
     */
    public void start(final String url, final String streamKey) {

        checkCurrentThread();
        Logging.d("BroadcastSession: start");

        if (!isReady()) {
            throw BroadcastErrors.sessionNotReady();
        }

        startImpl(getHandle(), url, streamKey);
    }

    /**
     * Stops broadcasting.
     */
    public void stop() {
        checkCurrentThread();

        Logging.d("BroadcastSession: stop");
        stopImpl(getHandle());
    }

    /**
     * Recommends video configuration based on an upload speed test, using a default
     * test duration of 8 seconds.
     *
     * @param url       The stream URL.
     * @param streamKey The stream key.
     * @param listener  Listener attached to the returned test.
     * @return The BroadcastSessionTest, or null if none was created.
     */
    public BroadcastSessionTest recommendedVideoSettings(String url, String streamKey, TypedLambda<BroadcastSessionTest.Result> listener) {
        checkCurrentThread();
        // The default test duration is 8.0 seconds.
        return recommendedVideoSettings(url, streamKey, 8.0, listener);
    }

    /**
     * Recommends video configuration based on an upload speed test.
     *
     * @param url       The stream URL.
     * @param streamKey The stream key.
     * @param duration  Max speed test duration.
     * @param listener  Listener attached to the returned test.
     * @return The BroadcastSessionTest, or null if none was created.
     */
    public BroadcastSessionTest recommendedVideoSettings(String url, String streamKey, double duration,
                                                         TypedLambda<BroadcastSessionTest.Result> listener) {
        checkCurrentThread();
        if (!isReady()) throw BroadcastErrors.sessionNotReady();
        BroadcastSessionTest test = recommendedVideoSettingsImpl(handle, url, streamKey, duration);
        // A null test is returned as is, and the listener is never attached.
        if (test != null) {
            test.attachListener(listener);
        }
        return test;
    }

    private Listener listener;
    private native long instantiate(Context context, String pkgName, BroadcastConfiguration cfg, String logLevel);
    private native BroadcastSessionTest recommendedVideoSettingsImpl(long sessionHandle, String url, String streamKey, double duration);
    @Override
    native void releaseImpl(long handle);
    private native void startImpl(long handle, String rtmpUrl, String streamKey);
    private native void stopImpl(long handle);

    static {
        // Runs at class initialization, so the native library is loaded before any native method
        // of this class can be invoked.
        Platform.loadBroadcastLibrary();
    }

    public BroadcastSession(Context context, final Listener listener,
                     final BroadcastConfiguration cfg,
                     final Device.Descriptor[] descriptors) {
        super(context.getApplicationContext(), listener);
        Analytics.setup(this.context);

        this.listener = listener;
        String logLevel = cfg.logLevel.toString().toLowerCase(Locale.ROOT);
        handle = instantiate(context, context.getPackageName(), cfg, logLevel);
        initMixer();

        // When native instantiation fails, the constructor returns early. No devices are attached
        // and device callbacks are not set up. start and recommendedVideoSettings then throw
        // sessionNotReady.
        if (!isReady()) {
            Logging.e("JNI instantiation failed");
            return;
        }

        // A null array means no devices are attached at construction. Each descriptor is attached
        // with a null second argument.
        if (descriptors != null) {
            for (Device.Descriptor descriptor : descriptors) {
                attachDevice(descriptor, null);
            }
        }

        initDeviceCallbacks();
    }

    @Override
    synchronized void checkCurrentThread(boolean allowExecutor) {
        final long currentId = Thread.currentThread().getId();
        // A call from any thread other than the target thread fails the check. The executor thread
        // also passes, but only when allowExecutor is true.
        if (currentId != targetThreadId && (!allowExecutor || currentId != executorThreadId)) {
            // A live stream is stopped before the error is reported.
            if (isReady(handle)) {
                stopImpl(handle);
            }
            BroadcastException e = BroadcastErrors.wrongThread();
            Listener broadcastSessionListener = listener;
            // With a listener set, the error also goes to onError. It is always thrown, so the
            // caller's code does not go on from the wrong thread.
            if (broadcastSessionListener != null) {
                broadcastSessionListener.onError(e);
            }
            throw e;
        }
    }

}
