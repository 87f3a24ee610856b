package com.amazonaws.ivs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

public class Bluetooth {

    /**
     * Base delay for both retry schedules: the first post-error check runs after 500 ms, and retry
     * n waits 500 * (n + 1) ms, so 1000, 1500 and 2000 ms.
     */
    private static final long STATE_CHECK_RETRY_TIME = 500;
    private static final int MAX_RETRY_COUNT = 3;

    interface BluetoothScoConnectedCallback {
        void onBluetoothScoConnected();
        void onBluetoothScoDisconnected();
    }

    /**
     * Bound to the main looper, so the delayed runnables run on the main thread, as does the
     * receiver registered without a handler.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static DelayedTeardownRunnable mDelayedTeardownRunnable = null;
    private static int mRetryConnectionStateCount = 0;
    private static DelayedStartScoRunnable mDelayedStartScoRunnable = null;
    private static int mRetryEnableScoCount =0;

    static BluetoothScoConnectedCallback getCallback() {
        return mCallback;
    }
    static DelayedTeardownRunnable getDelayedTeardownRunnable() {
        return mDelayedTeardownRunnable;
    }
    static Handler getHandler() {
        return mHandler;
    }
    static void setDelayedTeardownRunnable(DelayedTeardownRunnable teardownRunnable ) {
        mDelayedTeardownRunnable = teardownRunnable;
    }
    static void deregisterBluetoothScoConnectedCallback() {
        Logging.i("Bluetooth: deregisterBluetoothScoConnectedCallback");
        mCallback = null;
    }

    static void setState(State st) {
        state = st;
    }


    private enum State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED;
    }
    private static State state = State.DISCONNECTED;

    private static BroadcastReceiver receiver = null;

    /**
     * Gates establishScoConnection: device events connect SCO only while this is true.
     */
    private static volatile boolean userRequestedScoOn = false;
    private static boolean userRequestedScoRetrying = false;

    private static String currentDeviceId = null;
    private static BluetoothScoConnectedCallback mCallback;

    // Re-checks the SCO state after an error before deciding to tear down the connection.
    private static class DelayedTeardownRunnable implements Runnable {
        Context mContext;

        DelayedTeardownRunnable(Context context){
            mContext = context.getApplicationContext(); // set the app context which will be valid for the whole session.
        }

        @Override
        public void run() {
            runDelayedTeardown(mContext, this);
        }
    }

    /**
     * After an SCO error, waits for the connection to reach the CONNECTED state, retrying a
     * limited number of times with growing delays, and tears the connection down if it never does.
     */
    private static void errorRetryCheck(Context context, DelayedTeardownRunnable delayedTeardownRunnable) {
        // Once CONNECTED, reset the retry counter and cancel any pending check.
        if (state == State.CONNECTED) {
            mRetryConnectionStateCount = 0;
            mHandler.removeCallbacks(mDelayedTeardownRunnable);
            mDelayedTeardownRunnable = null;
        } else {
            if (mRetryConnectionStateCount < MAX_RETRY_COUNT) {
                mRetryConnectionStateCount++;

                Logging.w("Bluetooth: still not CONNECTED after SCO error, retry attempt: " + mRetryConnectionStateCount);
                // Rerun this method after timer
                mHandler.postDelayed(delayedTeardownRunnable, STATE_CHECK_RETRY_TIME * (mRetryConnectionStateCount + 1));
            } else {
                Logging.w("Bluetooth: Exhausted retries after error. Tearing down SCO connection");
                teardownScoConnection(context);
            }
        }
    }


    /*
     * Routes audio through Bluetooth SCO to the given device, if the user requested SCO
     * and that device is not already connected or connecting.
     */
    static void establishScoConnection(Context context, String connectedDeviceId) {

        if (userRequestedScoOn) {
            // Skip if this device is already connected or connecting.
            if (!(connectedDeviceId.equals(currentDeviceId) &&
                    (state == State.CONNECTED || state == State.CONNECTING))) {

                // Disconnect any previous device first.
                if (null != currentDeviceId) {
                    // Teardown also unregisters the previous receiver and resets state, so only
                    // one receiver is registered when the new one is added.
                    teardownScoConnection(context);
                }


                // Set before anything can fail, so a later teardown or disconnect event can match
                // this device.
                currentDeviceId = connectedDeviceId;
                try {

                    // Set before registering, so a repeated call for the same device while
                    // connecting is skipped.
                    state = State.CONNECTING;
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {

                            // A missing extra yields -1, which falls into the default branch and
                            // is ignored.
                            final int scoState =
                                    intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

                            Logging.i("Bluetooth: Bluetooth audio SCO changed to " + scoState);

                            switch (scoState) {
                                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                                    setState(State.CONNECTED);
                                    if (null != getCallback()) {
                                        Logging.i("Bluetooth: connected state, so calling callback.");

                                        getCallback().onBluetoothScoConnected();
                                    }
                                    break;

                                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                                    setState(State.CONNECTING);
                                    break;

                                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                                    setState(State.DISCONNECTED);
                                    if (null != getCallback()) {
                                        Logging.i("Bluetooth: disconnected state, so calling callback.");

                                        getCallback().onBluetoothScoDisconnected();
                                    }
                                    break;

                                case AudioManager.SCO_AUDIO_STATE_ERROR:
                                    // This context is the one passed to onReceive, not the outer
                                    // one; the runnable keeps only its application context.
                                    if (context != null) {

                                        // Wait a bit to see if we get to CONNECTED state before tearing down the connection.
                                        setDelayedTeardownRunnable(new DelayedTeardownRunnable(context));
                                        getHandler().postDelayed(getDelayedTeardownRunnable(), STATE_CHECK_RETRY_TIME);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Registered before startBluetoothSco, so the state updates that call produces
                    // reach the receiver.
                    context.registerReceiver(receiver,
                            new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));

                    Logging.w("Bluetooth: Attempting to establish bluetooth connection with " + connectedDeviceId);

                    audioManager.startBluetoothSco();

                } catch (Exception e) {
                    Logging.w("Bluetooth: Could not establish bluetooth connection with " + connectedDeviceId + ": " + e.toString());
                    // On failure the state returns to DISCONNECTED, so a later call for the same
                    // device is not skipped.
                    state = State.DISCONNECTED;
                }
            }
        }
    }

    static void runDelayedTeardown(Context context, DelayedTeardownRunnable delayedTeardownRunnable) {

        errorRetryCheck(context, delayedTeardownRunnable);

    }

    // Retries enabling Bluetooth SCO after a delay.
    private static class DelayedStartScoRunnable implements Runnable {
        Context mContext;

        DelayedStartScoRunnable(Context context){
            mContext = context.getApplicationContext(); // set the app context which will be valid for the whole session.
        }

        @Override
        public void run() {
            runDelayedStartSco(mContext, this);
        }
    }

    static void runDelayedStartSco(Context context, DelayedStartScoRunnable delayedStartScoRunnable ) {
        startBluetoothScoWithRetries(context, delayedStartScoRunnable);
    }

    static boolean isScoRequestedByUser(){
        return userRequestedScoOn;
    }


    static void onBluetoothDeviceActivated(Context context, Device newBluetoothDevice){
        establishScoConnection(context, newBluetoothDevice.getDescriptor().deviceId );
    }
    static void onBluetoothDeviceDisconnected(Context context, Device.Descriptor descriptor){
        // Events for any other device are ignored.
        if (descriptor.deviceId.equals(currentDeviceId)){
            // Teardown unregisters the receiver first, so its DISCONNECTED broadcast never reaches
            // the callback; it is notified directly below.
            teardownScoConnection(context);
            if (null != mCallback) {
                Logging.i("Bluetooth: device disconnected, so calling callback.");
                mCallback.onBluetoothScoDisconnected();
            }
        }
    }

    static void onNewBluetoothDeviceDiscovered(Context context, Device.Descriptor descriptor) {
        establishScoConnection(context, descriptor.deviceId);
    }

    static void registerBluetoothScoConnectedCallback(BluetoothScoConnectedCallback callback) {
        // Only the first registered callback is kept.
        if (mCallback == null) {
            Logging.i("Bluetooth: registerBluetoothScoConnectedCallback");

            mCallback = callback;
        }
    }

    /**
     * Marks Bluetooth SCO as requested by the user and enables it, retrying a limited
     * number of times if enabling fails.
     */
    public static void startBluetoothSco(Context context) {
        AudioManager m_amAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // clear any existing turn on requests
        stopRetryStartBluetoothSco();

        // Must follow stopRetryStartBluetoothSco, which clears the retrying flag and the retry
        // count.
        userRequestedScoOn = true;
        userRequestedScoRetrying = true;

        // Kept in a field so stopRetryStartBluetoothSco can cancel it if it is still pending.
        mDelayedStartScoRunnable = new DelayedStartScoRunnable(context);
        startBluetoothScoWithRetries(context, mDelayedStartScoRunnable);
    }

    private static void startBluetoothScoWithRetries(Context context, DelayedStartScoRunnable delayedStartScoRunnable) {
        // Guards a retry that fires after the request was cancelled.
        if (userRequestedScoRetrying) {
            AudioManager m_amAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            try {

                // setBluetoothScoOn can throw a NullPointerException; retry after a delay in that case.
                m_amAudioManager.setBluetoothScoOn(true);
                // Success clears the retry state, so the next start gets the full retry budget.
                stopRetryStartBluetoothSco();

            } catch (NullPointerException exception) {

                // At most one first attempt plus three retries, at 1000, 1500 and 2000 ms.
                if (mRetryEnableScoCount < MAX_RETRY_COUNT){
                    mRetryEnableScoCount++;
                    Logging.w("Bluetooth: unable to start SC attempt: " + mRetryEnableScoCount);
                    mHandler.postDelayed(delayedStartScoRunnable, STATE_CHECK_RETRY_TIME * (mRetryEnableScoCount + 1));
                } else {
                    Logging.e(  "Bluetooth: Exhausted enabling SCO retries.");
                    // userRequestedScoOn stays true after giving up, so device events still try to
                    // connect.
                    stopRetryStartBluetoothSco();
                }
            }
        } else {
            stopRetryStartBluetoothSco();
        }
    }

    /**
     * Turns OFF the bluetooth audio SCO mode, cancelling pending start requests and
     * tearing down any current connection.
     */
    public static void stopBluetoothSco(Context context) {
        AudioManager m_amAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // kill the request to turn on.
        stopRetryStartBluetoothSco();
        // make sure any current connection is torn down
        teardownScoConnection(context);
        m_amAudioManager.setBluetoothScoOn(false);

        // Cleared last; from here on, device events no longer start a connection.
        userRequestedScoOn = false;
    }

    private static void stopRetryStartBluetoothSco(){
        userRequestedScoRetrying = false;
        mRetryEnableScoCount = 0;
        if(null != mDelayedStartScoRunnable){
            mHandler.removeCallbacks(mDelayedStartScoRunnable);
        }
        mDelayedStartScoRunnable = null;
    }

    /**
     * Stops the Bluetooth SCO audio connection if one is active or being established.
     */
    static void teardownScoConnection(Context context) {
        // Pending error checks are cancelled even when no device is connected.
        mRetryConnectionStateCount = 0;

        mHandler.removeCallbacks(mDelayedTeardownRunnable);
        mDelayedTeardownRunnable = null;

        if (null != currentDeviceId) {

            // If the state is already DISCONNECTED, the device id is left as it is and only the
            // receiver is unregistered.
            if (state != State.DISCONNECTED) {
                // Copied only for the log line, because the field is cleared next.
                String oldDeviceId = currentDeviceId;
                currentDeviceId = null;
                state = State.DISCONNECTED;

                if (null != receiver) {
                    // Unregistered before stopBluetoothSco, so the resulting DISCONNECTED
                    // broadcast does not reach the receiver or the callback.
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                Logging.w("Bluetooth: Tearing down bluetooth connection with " + oldDeviceId);
                audioManager.stopBluetoothSco();
            } else if (null != receiver) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}
