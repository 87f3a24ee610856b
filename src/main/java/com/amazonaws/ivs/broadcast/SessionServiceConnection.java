/*
 * When the system capture service binds, this connection hands the service the session and its
 * stored notification. It then builds a screen capture device and, from Android Q, a system audio
 * device from one media projection. Whatever was created is attached to the session and passed to
 * the session's stored callback. When the projection stops, that same list goes to the session to
 * be detached. On disconnect, the session's service, permission intent and notification are
 * cleared, so createSystemCaptureSources must store them before binding.
 */
package com.amazonaws.ivs.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

class SessionServiceConnection implements ServiceConnection {
    final Session session;

    SessionServiceConnection(final Session session) {
        this.session = session;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        session.systemCaptureService = ((ISystemCaptureService)service);
        session.systemCaptureService.prepare(session, session.systemCaptureNotification);
        final Context context = session.systemCaptureService.getContext();
        final List<Device> captureDevices = new ArrayList<>(2);
        // The stop callback holds captureDevices itself, so it sees the devices added below even
        // though it is built before them.
        final MediaProjection mediaProjection = new MediaProjection(session.systemCapturePermissionGranted, context, () -> Session.notifySystemCaptureStopped(SessionServiceConnection.this.session, captureDevices));
        final Device screenCaptureDevice = Session.createScreenSource(session, session.getHandle(), session.context, mediaProjection);
        if (screenCaptureDevice != null) {
            captureDevices.add(screenCaptureDevice);
        } else {
            final BroadcastException exception = BroadcastErrors.failedToCreateScreenCaptureSource();
            final Session.SessionListener sessionListener = session.listener;
            // The failure is thrown only when no listener is set; otherwise it is reported and
            // setup goes on, so the callback may get fewer devices, e.g. only the audio one.
            if (sessionListener == null) {
                throw exception;
            }
            sessionListener.onError(exception);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Device systemAudioCaptureDevice = Session.createSystemAudio(session, session.getHandle(), session.context, mediaProjection);
            if (systemAudioCaptureDevice != null) {
                captureDevices.add(systemAudioCaptureDevice);
            } else {
                final BroadcastException exception = BroadcastErrors.failedToCreateAudioCaptureSource();
                final Session.SessionListener sessionListener = session.listener;
                if (sessionListener == null) {
                    throw exception;
                }
                sessionListener.onError(exception);
            }
        }
        for (final Device device : captureDevices) {
            session.addAttachedDevice(device);
        }

        mediaProjection.release();

        final TypedLambda<List<Device>> onComplete = session.onSystemCaptureServiceCreated;
        if (onComplete != null) {
            onComplete.op(captureDevices);
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        session.systemCaptureService = null;
        session.systemCapturePermissionGranted = null;
        session.systemCaptureNotification = null;
    }
}
