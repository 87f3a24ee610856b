package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceCallback;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Session {
    private static final String ACTION_SESSION_RELEASED = "com.amazonaws.ivs.broadcast.session.released";

    private final Handler mainHandler;
    private final OrientationManager orientationManager;
    final DevicesChangedCallback devicesChangedCallback;
    private final Map<String, Releasable> customSources = new HashMap<>();
    final Context context;
    final ArrayList<Device> attachedDevices;
    Mixer mixer;
    long handle = 0;

    SessionListener listener;
    final long targetThreadId;
    final ServiceConnection serviceConnection = new SessionServiceConnection(this);
    ISystemCaptureService systemCaptureService;
    Intent systemCapturePermissionGranted;
    Notification systemCaptureNotification;
    TypedLambda<List<Device>> onSystemCaptureServiceCreated;
    CameraManager.AvailabilityCallback cameraDeviceCallback;
    AudioDeviceCallback audioDeviceCallback;
    boolean isReleased;
    final ExecutorService executor;
    long executorThreadId;

    Session(final Context context, final SessionListener listener) {
        mainHandler = new Handler(Looper.getMainLooper());
        devicesChangedCallback = new DevicesChangedCallback() {
            @Override
            public void devicesAdded(final Device.Descriptor[] devices) {
                for (final Device.Descriptor descriptor : devices) {
                    if (descriptor.position == Device.Descriptor.Position.BLUETOOTH &&
                        descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
                        Bluetooth.onNewBluetoothDeviceDiscovered(Session.this.context, descriptor);
                    }
                    SessionListener sessionListener = Session.this.listener;
                    if (sessionListener != null) {
                        sessionListener.onDeviceAdded(descriptor);
                    }
                }
            }

            @Override
            public void devicesRemoved(final Device.Descriptor[] devices) {
                for (final Device.Descriptor descriptor : devices) {
                    if (descriptor.position == Device.Descriptor.Position.BLUETOOTH &&
                        descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
                        Bluetooth.onBluetoothDeviceDisconnected(Session.this.context, descriptor);
                    }
                    SessionListener sessionListener = Session.this.listener;
                    if (sessionListener != null) {
                        sessionListener.onDeviceRemoved(descriptor);
                    }
                }
            }
        };
        this.context = context;
        this.listener = listener;
        attachedDevices = new ArrayList<>();
        // Holds the session lock so the attached list cannot change while rotations are applied.
        orientationManager = new OrientationManager(context, orientation -> {
            synchronized (Session.this) {
                float angle = orientation.floatValue();
                for (final Device device : attachedDevices) {
                    if (device instanceof ImageDevice) {
                        setHandsetRotation((ImageDevice)device, angle);
                    }
                }
            }
        });

        targetThreadId = Thread.currentThread().getId();
        // The factory records the thread id so checkCurrentThread(true) accepts calls from the
        // executor. executorThreadId stays 0 until the first task creates the thread.
        executor = Executors.newSingleThreadExecutor(r -> {
            final Thread thread = new Thread(r, "IVS-Session");
            executorThreadId = thread.getId();
            return thread;
        });
    }

    /**
     * Only devices that follow configuration changes are rotated. Others keep their own rotation.
     */
    static void setHandsetRotation(final ImageDevice device, final float angle) {
        if (device.willRotateOnConfigurationChanges()) {
            device.setRotation(angle);
        }
    }

    /**
     * null is ignored, so a failed creation leaves the list unchanged.
     */
    synchronized void addAttachedDevice(final Device device) {
        if (device != null) {
            attachedDevices.add(device);
        }
    }

    /**
     * Matches by urn only.
     */
    synchronized boolean hasAttachedDevice(final Device.Descriptor descriptor) {
        for (final Device device : attachedDevices) {
            if (device.getDescriptor().urn.equals(descriptor.urn)) {
                return true;
            }
        }
        return false;
    }

    void initMixer() {
        mixer = new Mixer(handle, this::checkCurrentThread);
    }

    void initDeviceCallbacks() {
        cameraDeviceCallback = CameraSource.registerDeviceListener(context, mainHandler, devicesChangedCallback);
        audioDeviceCallback = AudioSource.registerDeviceListener(context, mainHandler, devicesChangedCallback);
    }

    public static Device.Descriptor[] listAvailableDevices(final Context context) {
        return Device.listAvailableDevices(context);
    }

    public void awaitDeviceChanges(final Runnable handler) {
        checkCurrentThread();
        if (isReleased) {
            Logging.w("Session: awaitDevice - session has already been released");
            return;
        }

        // The handler is posted to the main thread only after every attach or detach queued before
        // it has run on the executor.
        executor.submit(() -> mainHandler.post(handler));
    }

    public String getSessionId() {
        checkCurrentThread();
        return getSessionId(getHandle());
    }

    /**
     * Returns a view within an {@link android.opengl.GLSurfaceView} that provides a WYSIWYG representation of the broadcast.
     * <p>
     * The view and main {@link Session} API should be used from the same thread.
     *
     * @return a {@link View} instance that can be used to show the final, WYSIWYG output of the broadcast.
     */
    public ImagePreviewSurfaceView getPreviewSurfaceView() {
        checkCurrentThread(true);
        return getPreviewSurfaceView(BroadcastConfiguration.AspectMode.FIT);
    }

    /**
     * Returns a view that is backed by a {@link android.view.TextureView} within an {@link android.opengl.GLSurfaceView}.
     * <p>
     * The view and main {@link Session} API should be used from the same thread.
     *
     * @return a {@link View} instance that can be used to show the final, WYSIWYG output of the broadcast.
     */
    public ImagePreviewView getPreviewTextureView() {
        checkCurrentThread(true);
        return getPreviewTextureView(BroadcastConfiguration.AspectMode.FIT);
    }

    /**
     * Returns a view that is backed by a {@link android.view.TextureView} within an {@link android.opengl.GLSurfaceView}.
     * The aspect mode is set to {@link BroadcastConfiguration.AspectMode#FIT} irrespective of the aspect
     * mode of the underlying session.
     * <p>
     * The view and main {@link Session} API should be used from the same thread.
     *
     * @return a {@link View} instance that can be used to show the final, WYSIWYG output of the broadcast.
     */
    public ImagePreviewView getPreviewView() {
        checkCurrentThread(true);
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    synchronized void checkCurrentThread(final boolean allowExecutor) {
        final long currentId = Thread.currentThread().getId();
        // Calls from the creating thread always pass. Calls from the executor thread pass only
        // when allowExecutor is true.
        if (currentId != targetThreadId && (!allowExecutor || currentId != executorThreadId)) {
            // With a listener set, the error is also reported. It is always thrown, so the caller
            // does not go on from the wrong thread.
            final BroadcastException exception = BroadcastErrors.wrongThread();
            final SessionListener sessionListener = listener;
            if (sessionListener != null) {
                sessionListener.onError(exception);
            }
            throw exception;
        }
    }

    synchronized void checkCurrentThread() {
        checkCurrentThread(false);
    }

    /**
     * Attaches a device to this session asynchronously.
     *
     * @param descriptor the descriptor for the device.
     */
    public void attachDevice(final Device.Descriptor descriptor) {
        attachDevice(descriptor, null);
    }

    /**
     * Attaches a device to this session asynchronously.
     *
     * @param descriptor the descriptor for the device.
     * @param onComplete  triggered (on the main thread) once the device has been attached.
     */
    public void attachDevice(final Device.Descriptor descriptor, final TypedLambda<Device> onComplete) {
        attachDevice(descriptor, true, onComplete);
    }

    /**
     * Attaches a device to this session asynchronously.
     *
     * @param descriptor the descriptor for the device.
     * @param onComplete  triggered (on the main thread) once the device has been attached.
     */
    public void attachDevice(final Device.Descriptor descriptor, boolean useDefaultCamera, final TypedLambda<Device> onComplete) {
        checkCurrentThread();
        if (!descriptor.isValid()) {
            throw BroadcastErrors.deviceDescriptorNotValid();
        }
        if (!isReady(getHandle())) {
            throw BroadcastErrors.sessionNotReady();
        }
        Logging.d(String.format(Locale.US, "Session: attachDevice(deviceId=%s)", descriptor.deviceId));

        submitToExecutor(() -> {
            // The duplicate check runs on the executor, so a second attach queued right after the
            // first sees the first device already in the list.
            if (hasAttachedDevice(descriptor)) {
                Logging.d(String.format(Locale.US, "Session: attachDevice(deviceId=%s) is already attached", descriptor.deviceId));
                return;
            }

            // A null result is reported through the listener, not thrown, because this runs off
            // the caller's thread.
            final Device device = attachDeviceDescriptorImpl(getHandle(), descriptor, context, useDefaultCamera);
            if (device != null) {
                addAttachedDevice(device);
                if (descriptor.type == Device.Descriptor.DeviceType.MICROPHONE &&
                    descriptor.position == Device.Descriptor.Position.BLUETOOTH) {
                    Bluetooth.onBluetoothDeviceActivated(context, device);
                }
                if (device instanceof ImageDevice) {
                    setHandsetRotation((ImageDevice)device, (float)orientationManager.getCurrentOrientation());
                }
                if (onComplete != null) {
                    // onComplete always runs on the main thread, never on the executor.
                    mainHandler.post(() -> onComplete.op(device));
                }
            } else {
                Logging.e("Failed to attach device " + descriptor.deviceId);
                final SessionListener sessionListener = listener;
                if (sessionListener != null) {
                    sessionListener.onError(BroadcastErrors.failedToAttachDevice(descriptor.deviceId));
                }
            }
        });
    }

    /**
     * Attaches a device to this session.
     *
     * @param device the device to attach.
     */
    public void attachDevice(final Device device){
        checkCurrentThread();
        if(!device.isValid()){
            throw BroadcastErrors.deviceNotInValidState();
        }

        if (!isReady(getHandle())) {
            throw BroadcastErrors.sessionNotReady();
        }
        Logging.d(String.format(Locale.US, "Session: attachDevice(deviceId=%s)", device.getDescriptor().deviceId));

        submitToExecutor(() -> {
            final Device.Descriptor descriptor = device.getDescriptor();
            if (hasAttachedDevice(descriptor)) {
                Logging.d(String.format(Locale.US, "Session: attachDevice(deviceId=%s) is already attached", descriptor.deviceId));
                return;
            }

            // The native call returns nothing, so the device is recorded as attached
            // unconditionally. No completion callback is offered.
            attachDeviceImpl(handle, device, context, true);
            addAttachedDevice(device);
            if (device instanceof ImageDevice) {
                setHandsetRotation((ImageDevice)device, (float)orientationManager.getCurrentOrientation());
            }
        });
    }

    /**
     * Detaches a device from this session.
     *
     * @param descriptor the descriptor for the device.
     */
    public void detachDevice(final Device.Descriptor descriptor) {
        checkCurrentThread();
        Logging.d(String.format(Locale.US, "Session: detachDevice(deviceId=%s)", descriptor.deviceId));

        submitToExecutor(() -> {
            synchronized (Session.this) {
                for (final Device device : attachedDevices) {
                    final Device.Descriptor currentDeviceDescriptor = device.getDescriptor();
                    // Matches by deviceId and type, not by urn as hasAttachedDevice does.
                    if (descriptor.deviceId.equals(currentDeviceDescriptor.deviceId) && descriptor.type == currentDeviceDescriptor.type) {
                        // Screen sources are invalidated before the native detach.
                        if (device instanceof ScreenSource) {
                            device.invalidate();
                        }
                        detachDeviceImpl(getHandle(), device);
                        attachedDevices.remove(device);
                        // Sources made by createImageInputSource or createAudioInputSource are
                        // released when detached.
                        if (customSources.containsKey(device.getDescriptor().urn)) {
                            final Releasable releasable = customSources.get(device.getDescriptor().urn);
                            if (releasable != null) {
                                releasable.release();
                            }
                        }
                        // Stops after the first match. Continuing the for-each after remove()
                        // would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Detaches a device from this session.
     *
     * @param device the device to detach.
     */
    public void detachDevice(final Device device) {
        checkCurrentThread();
        detachDevice(device.getDescriptor());
    }

    /**
     * Attaches a device described by the newly provided descriptor in place of the currently attached
     * device asynchronously.
     * <p>
     * The devices must be of the same type.
     *
     * @param currentDescriptor the descriptor for the currently attached device.
     * @param newDescriptor     the descriptor for the newly provided device.
     */
    public void exchangeDevices(final Device.Descriptor currentDescriptor, final Device.Descriptor newDescriptor, final TypedLambda<Device> onComplete) {
        checkCurrentThread();

        // Matches the attached device by urn. Throws if none matches.
        for (final Device device : listAttachedDevices()) {
            final Device.Descriptor attachedDesc = device.getDescriptor();
            if (attachedDesc.urn.equals(currentDescriptor.urn)) {
                exchangeDevices(device, newDescriptor, onComplete);
                return;
            }
        }
        throw BroadcastErrors.deviceNotAttached();
    }

    /**
     * Attaches a device, described by the descriptor obtained from {@link #listAvailableDevices(Context)},
     * in place of the currently attached device asynchronously.
     * <p>
     * The devices must be of the same type. The mixer binding of the current device is kept for the new one.
     *
     * @param currentDevice the currently attached device instance obtained through {@link #listAttachedDevices()}.
     * @param newDescriptor the descriptor for the newly provided device.
     */
    public void exchangeDevices(final Device currentDevice, final Device.Descriptor newDescriptor, final TypedLambda<Device> onComplete) {
        checkCurrentThread();
        if (currentDevice.getDescriptor().type != newDescriptor.type) {
            throw BroadcastErrors.deviceTypesMustMatch();
        }
        if (!isReady(getHandle())) {
            throw BroadcastErrors.sessionNotReady();
        }
        Logging.d(String.format(Locale.US, "Session: exchangeDevices(old=%s, new=%s)", currentDevice.getDescriptor().deviceId, newDescriptor.deviceId));

        for (final Device device : listAttachedDevices()) {
            if (device.getDescriptor().urn.equals(currentDevice.getDescriptor().urn)) {
                // The mixer slot is read before the detach is queued, so it can be rebound to the
                // replacement.
                final String slot = getMixer().getDeviceBinding(currentDevice);
                // Detach and attach both go through the single-thread executor, so the detach
                // always runs first.
                detachDevice(currentDevice);
                attachDevice(newDescriptor, false, newDevice -> {
                    // If the new device fails to attach, this never runs and the old device stays
                    // detached.
                    if (slot != null) {
                        getMixer().bind(newDevice, slot);
                    }
                    if (onComplete != null) {
                        onComplete.op(newDevice);
                    }
                });
                return;
            }
        }
        throw BroadcastErrors.deviceNotAttached();
    }

    /**
     * Provides a means of specifying the minimum log level. Messages with a lower level will be discarded.
     *
     * @param logLevel a {@link BroadcastConfiguration.LogLevel} object.
     */
    public void setLogLevel(final BroadcastConfiguration.LogLevel logLevel) {
        Logging.setLogLevel(logLevel.systemLogLevel());
        // The native side receives the level's name in lowercase.
        setLogLevel(handle, logLevel.toString().toLowerCase(Locale.ROOT));
    }

    /**
     * Releases internal resources when the session is no longer needed.
     * This method will invoke the underlying release operation asynchronously.
     * Clients should invoke release on the same thread used to create the session.
     */
    public void release() {
        checkCurrentThread();

        // Ignore if this was already called..
        if (isReleased) {
            return;
        }
        Logging.d("Session: release");
        // Set before anything else, so work queued from here on is dropped by submitToExecutor.
        isReleased = true;

        orientationManager.release();

        if (cameraDeviceCallback != null) {
            CameraSource.unregisterDeviceListener(context, cameraDeviceCallback);
            cameraDeviceCallback = null;
        }

        if (audioDeviceCallback != null) {
            AudioSource.unregisterDeviceListener(context, audioDeviceCallback);
            audioDeviceCallback = null;
        }

        // The mixer is released on the calling thread, before the devices are detached on the
        // executor.
        mixer.release();

        // This is submitted directly, not through submitToExecutor, which would skip it because
        // isReleased is already true. The executor runs one task at a time, so this runs after
        // every task queued before it.
        executor.submit(() -> {
            synchronized (Session.this) {
                final Iterator<Device> attachedDevicesIterator = attachedDevices.iterator();
                while (attachedDevicesIterator.hasNext()) {
                    final Device device = attachedDevicesIterator.next();
                    detachDeviceImpl(getHandle(), device);
                    attachedDevicesIterator.remove();
                    // Custom sources are released as detachDevice releases them.
                    final Releasable releasable = customSources.get(device.getDescriptor().urn);
                    if (releasable != null) {
                        releasable.release();
                    }
                }
            }
            // The handle is zeroed before releaseImpl, so it is released at most once and later
            // getHandle() calls see 0.
            final long releasedHandle = handle;
            if (releasedHandle != 0) {
                handle = 0;
                releaseImpl(releasedHandle);
                context.sendBroadcast(new Intent(ACTION_SESSION_RELEASED));
            }
            unbindService();
            setListener(null);
            // Shutdown is the last step of the final task. The executor rejects any later submit,
            // so public entry points check isReleased before submitting.
            executor.shutdown();
        });
    }

    void setListener(final SessionListener listener) {
        checkCurrentThread(true);
        this.listener = listener;
    }

    /**
     * Fetches all attached devices
     *
     * @return a list of attached {@link Device} objects
     */
    public synchronized List<Device> listAttachedDevices() {
        checkCurrentThread(true);
        return new ArrayList<>(attachedDevices);
    }

    /**
     * @return {@code true} if the broadcast {@link Session} is ready.
     */
    public boolean isReady() {
        checkCurrentThread();
        return isReady(getHandle());
    }

    /**
     * @return the {@link Mixer} instance for this broadcast.
     */
    public Mixer getMixer() {
        checkCurrentThread(true);
        return mixer;
    }

    /**
     * Creates a custom image device that can be used as an image input source.
     */
    public SurfaceSource createImageInputSource() {
        checkCurrentThread();
        if (!isReady(getHandle())) {
            throw BroadcastErrors.sessionNotReady();
        }
        Logging.d("Session: createImageInputSource");

        // Registered in customSources by urn so detachDevice releases it. It is also added to the
        // attached list right away, on the calling thread.
        final SurfaceSource source = (CustomImageSource)createImageInputSource(handle, context);
        if (source == null) {
            throw BroadcastErrors.failedToCreateImageInputSource();
        }
        synchronized (this) {
            customSources.put(source.getDescriptor().urn, source);
        }
        addAttachedDevice(source);

        return source;
    }

    /**
     * Creates a custom audio device that can be used to put audio samples into the mixer.
     *
     * @param channels the number of audio channels - 1 for mono, 2 for stereo
     */
    public AudioDevice createAudioInputSource(final int channels, final BroadcastConfiguration.AudioSampleRate sampleRate, final AudioDevice.Format format) {
        checkCurrentThread();
        Logging.d(String.format(Locale.US, "Session: createAudioInputSource(channels=%d, sampleRate=%d, format=%s)", channels, sampleRate.value, format));

        // A null result is reported as sessionNotReady. Readiness is not checked beforehand,
        // unlike createImageInputSource.
        final CustomAudioSource source = (CustomAudioSource)createAudioInputSource(handle);
        if (source == null) {
            throw BroadcastErrors.sessionNotReady();
        }
        synchronized (this) {
            customSources.put(source.getDescriptor().urn, source);
        }
        source.configure(channels, sampleRate, format);
        addAttachedDevice(source);
        return source;
    }

    public Notification.Builder createServiceNotificationBuilder(final String serviceTitle, final String notificationContentText, final Intent notificationPendingIntentSource) {
        checkCurrentThread();
        // Creating a channel whose id already exists does not duplicate it. It only updates the
        // name and description.
        final NotificationChannel channel = NotificationChannelFactory.create(serviceTitle, notificationContentText, NotificationManager.IMPORTANCE_HIGH);
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationPendingIntentSource, PendingIntent.FLAG_IMMUTABLE);
        BroadcastStartup.prepare();
        return NotificationBuilderFactory.create(context, serviceTitle)
                .setSmallIcon(R.drawable.ivs_broadcast_capture_notification_small)
                .setColor(Color.RED)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
    }

    public void createSystemCaptureSources(final Intent permissionGranted, final Class<?> serviceClass, final Notification notification, final TypedLambda<List<Device>> onServiceCreated) {
        checkCurrentThread();
        // From Android 8.0 a notification must be supplied. It is handed to the service in
        // SessionServiceConnection.onServiceConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification == null) {
            throw BroadcastErrors.notificationRequired();
        }
        if (!SystemCaptureService.class.isAssignableFrom(serviceClass)) {
            throw BroadcastErrors.serviceClassMustExtendSystemCaptureService();
        }
        // These fields are read in SessionServiceConnection.onServiceConnected, so they must be
        // set before binding.
        systemCapturePermissionGranted = permissionGranted;
        systemCaptureNotification = notification;
        onSystemCaptureServiceCreated = onServiceCreated;
        final Intent intent = new Intent(context, serviceClass);
        // BIND_AUTO_CREATE creates the service if needed. The capture sources appear later, in the
        // connection callback on the main thread.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    public void createSystemAudioSource(final android.media.projection.MediaProjection projection, final TypedLambda<List<Device>> onServiceCreated) {
        submitToExecutor(() -> {
            final MediaProjection mediaProjection = new MediaProjection(projection);
            final List<Device> devices = new ArrayList<>(1);
            // System audio capture needs Android 10 or later. On older versions the callback
            // receives an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final AudioDevice audioDevice = createSystemAudioSource(getHandle(), context, mediaProjection);
                if (audioDevice != null) {
                    devices.add(audioDevice);
                    addAttachedDevice(audioDevice);
                }
            }
            // The wrapper is released as soon as the source has been created.
            mediaProjection.release();

            // The callback always runs on the main thread, even when the list is empty.
            mainHandler.post(() -> {
                if (onServiceCreated != null) {
                    onServiceCreated.op(devices);
                }
            });
        });
    }

    /**
     * systemCaptureService is set only after the service connects. This guard keeps unbinding to
     * at most once per connection, and never before one exists.
     */
    void unbindService() {
        if (systemCaptureService != null) {
            context.unbindService(serviceConnection);
            systemCaptureService = null;
        }
    }

    public void stopSystemCapture() {
        unbindService();
    }

    /**
     * isReleased is checked when the task is queued and again when it runs, so work queued before
     * release() is dropped instead of running against a released handle.
     */
    private void submitToExecutor(final Runnable runnable) {
        if (isReleased) {
            return;
        }

        executor.submit(() -> {
             if (!isReleased) {
                 runnable.run();
             }
        });
    }

    private void onSystemCaptureStopped(final List<Device> captureDevices) {
        submitToExecutor(() -> {
            synchronized (Session.this) {
                for (final Device device : captureDevices) {
                    // Devices already detached elsewhere are skipped.
                    if (!attachedDevices.contains(device)) {
                        continue;
                    }

                    if (device instanceof ScreenSource) {
                        device.invalidate();
                    }

                    detachDeviceImpl(getHandle(), device);
                    attachedDevices.remove(device);

                    final SessionListener sessionListener = listener;
                    if (sessionListener != null) {
                        sessionListener.onDeviceRemoved(device.getDescriptor());
                    }
                }
            }

            // Unbinding is posted to the main thread, where binding and the connection callbacks
            // take place.
            mainHandler.post(this::unbindService);
        });
    }

    abstract void releaseImpl(final long handle);

    private native void setLogLevel(long handle, final String level);

    protected native boolean isReady(long handle);

    private native Device attachDeviceDescriptorImpl(long handle, Device.Descriptor descriptor, Context context, boolean useDefaultCamera);

    private native void attachDeviceImpl(long handle, Device device, Context context, boolean useDefaultCamera);

    private native void detachDeviceImpl(long handle, Device device);

    private native ImagePreviewSurfaceView getPreviewSurfaceView(long handle, Context context, int aspectMode);

    private native ImagePreviewView getPreviewTextureView(long handle, Context context, int maxWidth, int maxHeight, int aspectMode);

    private native String getSessionId(long handle);

    private native Device createImageInputSource(long handle, Context context);

    private native Device createAudioInputSource(long handle);

    private native Device createScreenCaptureSource(long handle, Context context, MediaProjection mediaProjection);

    private native AudioDevice createSystemAudioSource(long handle, Context context, MediaProjection mediaProjection);

    long getHandle() {
        return handle;
    }

    /**
     * Returns a view within an {@link android.opengl.GLSurfaceView} that provides a WYSIWYG representation of the broadcast.
     * <p>
     * The view and main {@link Session} API should be used from the same thread.
     *
     * @param aspectMode the method the view should use for mapping the source to the screen rect.
     * @return a {@link View} instance that can be used to show the final, WYSIWYG output of the broadcast.
     */
    public ImagePreviewSurfaceView getPreviewSurfaceView(final BroadcastConfiguration.AspectMode aspectMode) {
        checkCurrentThread(true);

        final ImagePreviewSurfaceView view = getPreviewSurfaceView(handle, context, aspectMode.value);
        if (view == null) {
            throw BroadcastErrors.failedToGetPreviewView();
        }
        return view;
    }

    /**
     * Returns a view that is backed by a {@link android.view.TextureView} within an {@link android.opengl.GLSurfaceView}.
     * <p>
     * The view and main {@link Session} API should be used from the same thread.
     *
     * @param aspectMode the method the view should use for mapping the source to the screen rect.
     * @return a {@link View} instance that can be used to show the final, WYSIWYG output of the broadcast.
     */
    public ImagePreviewView getPreviewTextureView(final BroadcastConfiguration.AspectMode aspectMode) {
        checkCurrentThread(true);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Each side is capped at 2048 pixels independently. For example, a 1440x3120 display gives
        // 1440x2048.
        final int maxWidth = Math.min(displayMetrics.widthPixels, 2048);
        final int maxHeight = Math.min(displayMetrics.heightPixels, 2048);

        final ImagePreviewView view = getPreviewTextureView(handle, context, maxWidth, maxHeight, aspectMode.value);
        if (view == null) {
            throw BroadcastErrors.failedToGetPreviewView();
        }
        return view;
    }

    /**
     * Returns a view that is backed by a {@link android.view.TextureView} within an {@link android.opengl.GLSurfaceView}.
     * <p>
     * The view and main {@link Session} API should be used from the same thread.
     *
     * @param aspectMode the method the view should use for mapping the source to the screen rect.
     * @return a {@link View} instance that can be used to show the final, WYSIWYG output of the broadcast.
     */
    public ImagePreviewView getPreviewView(final BroadcastConfiguration.AspectMode aspectMode) {
        checkCurrentThread(true);
        return getPreviewTextureView(aspectMode);
    }

    /**
     * These static bridges let SessionServiceConnection, a separate class, reach the private
     * native methods and onSystemCaptureStopped.
     */
    static Device createScreenSource(final Session session, final long handle, final Context context, final MediaProjection mediaProjection) {
        return session.createScreenCaptureSource(handle, context, mediaProjection);
    }

    static AudioDevice createSystemAudio(final Session session, final long handle, final Context context, final MediaProjection mediaProjection) {
        return session.createSystemAudioSource(handle, context, mediaProjection);
    }

    static void notifySystemCaptureStopped(final Session session, final List<Device> captureDevices) {
        session.onSystemCaptureStopped(captureDevices);
    }

    /**
     * Only onError must be overridden. The other callbacks do nothing by default.
     */
    abstract static class SessionListener {
        public void onDeviceAdded(final Device.Descriptor device) {
        }

        public void onDeviceRemoved(final Device.Descriptor device) {
        }

        public abstract void onError(final BroadcastException broadcastException);

        public void onAnalyticsEvent(final String name, final String event) {
        }

        public void onAudioStats(final double levelDb, final double peakDb) {
        }
    }
}
