/*
 * Tests BroadcastSession's device handling, its thread rule and Bluetooth SCO under Robolectric.
 * setUp adds back camera "0", front camera "1" and a built-in microphone, creates a session with
 * the front-camera preset and waits until its device changes settle. Errors the listener receives
 * are collected for the assertions, and every test releases the session.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<BroadcastException> errors = new ArrayList<>();
    private BroadcastSession session;

    /**
     * Registers a camera with the shadow CameraManager, so device listing finds it under the given
     * id and lens facing.
     */
    static void addCamera(Application context, String id, int facing) {
        final CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf((CameraManager) context.getSystemService(Application.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    /** Runs the main looper until every device change queued so far has been applied. */
    static void settle(BroadcastSession session) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        session.awaitDeviceChanges(() -> done.set(true));
        // Polls up to 500 times at 10 ms each, about 5 s, running the main looper's queued tasks
        // each round so the posted work and the completion callback can run.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("device changes applied", done.get());
    }

    @Before
    public void setUp() throws InterruptedException {
        addCamera(context, "0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera(context, "1", CameraCharacteristics.LENS_FACING_FRONT);
        // One built-in microphone is the only audio input, so the session attaches exactly one.
        shadowOf((AudioManager) context.getSystemService(Application.AUDIO_SERVICE)).setInputDevices(
                List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build()));
        // With the FRONT_CAMERA preset, the first test shows the front camera and a microphone
        // attached.
        session = new BroadcastSession(context, new BroadcastSession.Listener() {
            @Override
            public void onError(BroadcastException exception) {
                errors.add(exception);
            }

            @Override
            public void onStateChanged(BroadcastSession.State state) {
            }
        }, Presets.Configuration.STANDARD_PORTRAIT, Presets.Devices.FRONT_CAMERA(context));
        settle(session);
    }

    @After
    public void tearDown() {
        session.release();
    }

    /**
     * Returns the first attached device of that type, or null when there is none.
     */
    private Device attached(Device.Descriptor.DeviceType type) {
        for (final Device device : session.listAttachedDevices()) {
            if (device.getDescriptor().type == type) return device;
        }
        return null;
    }

    @Test
    public void attachesDetachesAndExchangesDevices() throws InterruptedException {
        final Device camera = attached(Device.Descriptor.DeviceType.CAMERA);
        assertTrue(camera instanceof ImageDevice);
        assertEquals(Device.Descriptor.Position.FRONT, camera.getDescriptor().position);
        assertTrue(attached(Device.Descriptor.DeviceType.MICROPHONE) instanceof AudioDevice);
        assertEquals(2, session.listAttachedDevices().size());

        Device.Descriptor back = null;
        // Picks the back camera from the listed devices, taking the last one if there are several.
        for (final Device.Descriptor descriptor : BroadcastSession.listAvailableDevices(context)) {
            if (descriptor.position == Device.Descriptor.Position.BACK) back = descriptor;
        }
        final AtomicReference<Device> exchanged = new AtomicReference<>();
        // The exchange is queued, and the callback gets the new device only after settle has run
        // the looper.
        session.exchangeDevices(camera, back, exchanged::set);
        settle(session);
        assertNotNull(exchanged.get());
        assertTrue(exchanged.get().isValid());
        assertEquals(exchanged.get(), attached(Device.Descriptor.DeviceType.CAMERA));
        assertEquals(Device.Descriptor.Position.BACK, exchanged.get().getDescriptor().position);
        // The new camera takes the old one's place, so the count stays at two.
        assertEquals(2, session.listAttachedDevices().size());

        // Detaching the microphone leaves only the exchanged camera.
        session.detachDevice(attached(Device.Descriptor.DeviceType.MICROPHONE));
        settle(session);
        assertEquals(List.of(exchanged.get()), session.listAttachedDevices());
        // None of these steps reported an error.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void refusesMismatchedExchangeAndReportsMissingDevice() throws InterruptedException {
        final Device camera = attached(Device.Descriptor.DeviceType.CAMERA);
        final Device microphone = attached(Device.Descriptor.DeviceType.MICROPHONE);
        // A camera can't be swapped for a microphone: exchangeDevices throws at once, and the
        // single error counted later shows it isn't also reported to the listener.
        final BroadcastException mismatch = assertThrows(BroadcastException.class,
                () -> session.exchangeDevices(camera, microphone.getDescriptor(), device -> { }));
        assertEquals(BroadcastErrorCode.Platform.DeviceTypesMustMatch, mismatch.getCode());

        session.detachDevice(camera);
        settle(session);
        // Removing camera "1", the front one, makes re-attaching its descriptor fail.
        shadowOf((CameraManager) context.getSystemService(Application.CAMERA_SERVICE)).removeCamera("1");
        session.attachDevice(camera.getDescriptor());
        settle(session);
        // That failure arrives through the listener rather than as a throw, and only the
        // microphone stays attached.
        assertEquals(1, errors.size());
        assertEquals(BroadcastErrorCode.Platform.FailedToAttachDevice, errors.get(0).getCode());
        assertEquals(List.of(microphone), session.listAttachedDevices());
    }

    @Test
    public void aCallFromAnotherThreadThrowsAndIsReported() throws InterruptedException {
        final AtomicReference<BroadcastException> thrown = new AtomicReference<>();
        // Calling stop from a thread other than the main one must throw WrongThread.
        final Thread thread = new Thread(() -> {
            try {
                session.stop();
            } catch (BroadcastException exception) {
                thrown.set(exception);
            }
        });
        thread.start();
        thread.join();
        assertEquals(BroadcastErrorCode.Platform.WrongThread, thrown.get().getCode());
        // The same exception also goes to the listener, and it is the only error seen.
        assertEquals(List.of(thrown.get()), errors);
    }

    @Test
    public void bluetoothScoKeepsOneReceiverAcrossReconnects() {
        // The same intent is used both to deliver the drop and to count the receivers registered
        // for it.
        final Intent disconnected = new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        Bluetooth.startBluetoothSco(context);
        Bluetooth.establishScoConnection(context, "headset");
        context.sendBroadcast(disconnected);
        shadowOf(Looper.getMainLooper()).idle();
        // A second connect after the drop must leave a single receiver rather than add another.
        Bluetooth.establishScoConnection(context, "headset");
        assertEquals(1, shadowOf(context).getReceiversForIntent(disconnected).size());
        Bluetooth.stopBluetoothSco(context);
        // Stopping SCO unregisters it.
        assertEquals(0, shadowOf(context).getReceiversForIntent(disconnected).size());
    }
}
