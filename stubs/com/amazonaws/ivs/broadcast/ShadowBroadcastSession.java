// Stand-in for the native core of BroadcastSession: a Robolectric shadow whose stream is a plain TCP connection to the ingest endpoint.
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * start() connects to the endpoint's host and port (443 by default for rtmps, 1935 for rtmp) off
 * the calling thread and reports CONNECTING, then CONNECTED and, every second while the connection
 * holds, the transmission stats. A failed connection is reported as a network BroadcastException,
 * a lost one as a reset, each followed by the ERROR state; stop() closes it and reports
 * DISCONNECTED. With auto-reconnect on, a failed or lost connection is then retried as the core
 * does: WAITING_FOR_BACKOFF_TIMER, a short backoff, RETRYING and a new connection; one that
 * connects reports SUCCESS and goes on as above, and after a few failed tries FAILURE ends it.
 * stop() ends the retrying. The stand-in encodes no media, so nothing is sent on the connection.
 */
@Implements(value = BroadcastSession.class, isInAndroidSdk = false)
public class ShadowBroadcastSession extends ShadowSession {
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int STATS_INTERVAL_MS = 1_000;
    private static final int RETRY_BACKOFF_MS = 500;
    private static final int MAX_RETRIES = 3;

    private BroadcastConfiguration configuration;
    private Connection connection;

    @Implementation
    protected long instantiate(Context context, String pkgName, BroadcastConfiguration cfg, String logLevel) {
        configuration = cfg;
        sessionId = UUID.randomUUID().toString();
        handle = handles.incrementAndGet();
        return handle;
    }

    @Implementation
    protected synchronized void startImpl(long handle, String rtmpUrl, String streamKey) {
        if (!isReady(handle)) {
            return;
        }
        stopImpl(handle);
        // The stream key is never used here, unlike the SDK, which publishes the stream under it;
        // only the URL's host and port are used to connect.
        connection = new Connection(rtmpUrl);
        connection.start();
    }

    @Implementation
    protected synchronized void stopImpl(long handle) {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Implementation
    protected void releaseImpl(long handle) {
        stopImpl(handle);
        releaseCore();
    }

    private BroadcastSession.Listener listener() {
        final Session.SessionListener listener = session.listener;
        return listener instanceof BroadcastSession.Listener ? (BroadcastSession.Listener) listener : null;
    }

    private void report(BroadcastSession.State state) {
        final BroadcastSession.Listener listener = listener();
        if (listener != null) listener.onStateChanged(state);
    }

    private void retry(BroadcastSession.RetryState state) {
        final BroadcastSession.Listener listener = listener();
        if (listener != null) listener.onRetryStateChanged(state);
    }

    private void fail(ErrorType type, int code, String message) {
        final BroadcastSession.Listener listener = listener();
        if (listener != null) {
            listener.onError(new BroadcastException("Net", type, code, message, true));
            listener.onStateChanged(BroadcastSession.State.ERROR);
        }
    }

    private static TransmissionStats.NetworkHealth health(long connectMs) {
        if (connectMs < 100) return TransmissionStats.NetworkHealth.EXCELLENT;
        if (connectMs < 250) return TransmissionStats.NetworkHealth.HIGH;
        if (connectMs < 500) return TransmissionStats.NetworkHealth.MEDIUM;
        if (connectMs < 1000) return TransmissionStats.NetworkHealth.LOW;
        return TransmissionStats.NetworkHealth.BAD;
    }

    private final class Connection extends Thread {
        private final String url;
        private volatile Socket socket;
        private volatile boolean closed;

        Connection(String url) {
            super("Broadcast-Connection");
            this.url = url;
            setDaemon(true);
        }

        void close() {
            closed = true;
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
                // Closing is best-effort; the thread ends on its next read either way.
            }
        }

        @Override
        public void run() {
            report(BroadcastSession.State.CONNECTING);
            // -1 while not retrying, else the number of reconnect tries that failed so far.
            int failedRetries = -1;
            while (true) {
                if (failedRetries >= 0) {
                    if (failedRetries == MAX_RETRIES) {
                        retry(BroadcastSession.RetryState.FAILURE);
                        return;
                    }
                    retry(BroadcastSession.RetryState.WAITING_FOR_BACKOFF_TIMER);
                    try {
                        Thread.sleep(RETRY_BACKOFF_MS);
                    } catch (InterruptedException ignored) {
                        // Woken early: the next try starts now, unless the session was stopped.
                    }
                    if (closed) break;
                    retry(BroadcastSession.RetryState.RETRYING);
                }
                final Socket socket = new Socket();
                this.socket = socket;
                if (closed) break;
                final long begin = System.nanoTime();
                try {
                    final URI uri = URI.create(url);
                    final int port = uri.getPort() != -1 ? uri.getPort() : "rtmps".equals(uri.getScheme()) ? 443 : 1935;
                    socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                    socket.setSoTimeout(STATS_INTERVAL_MS);
                } catch (Exception e) {
                    if (closed) break;
                    // A reconnect try that fails is told by the retry states alone.
                    if (failedRetries < 0 && e instanceof UnknownHostException) {
                        fail(ErrorType.ERROR_NETWORK, BroadcastErrorCode.Net.CouldNotResolveAddress, "Could not resolve " + url);
                    } else if (failedRetries < 0) {
                        fail(ErrorType.ERROR_NETWORK, BroadcastErrorCode.Net.SocketConnectFailed, "Could not connect to " + url + ": " + e.getMessage());
                    }
                    if (!configuration.autoReconnect.enabled) return;
                    failedRetries++;
                    continue;
                }
                if (failedRetries >= 0) retry(BroadcastSession.RetryState.SUCCESS);
                report(BroadcastSession.State.CONNECTED);
                if (stream(socket, health((System.nanoTime() - begin) / 1_000_000))) break;
                if (!configuration.autoReconnect.enabled) return;
                failedRetries = 0;
            }
            report(BroadcastSession.State.DISCONNECTED);
        }

        /** Holds the connection and reports its stats: true once stop() closes it, false when it is lost (reported). */
        private boolean stream(Socket socket, TransmissionStats.NetworkHealth health) {
            final byte[] buffer = new byte[4096];
            try {
                final InputStream input = socket.getInputStream();
                while (!closed) {
                    try {
                        if (input.read(buffer) < 0) {
                            fail(ErrorType.ERROR_CONNECTION_RESET, BroadcastErrorCode.Net.SocketRemoteHangup, "The endpoint closed the connection");
                            return false;
                        }
                    } catch (SocketTimeoutException interval) {
                        // Nothing is sent, so the measured rate is 0; the aim is the configured initial bitrate and
                        // the health follows the time the connection took.
                        final BroadcastSession.Listener listener = listener();
                        if (listener != null && !closed) {
                            listener.onTransmissionStatsChanged(new TransmissionStats(0, configuration.video.initialBitrate, health));
                        }
                    }
                }
            } catch (IOException e) {
                if (!closed) {
                    fail(ErrorType.ERROR_NETWORK_IO, BroadcastErrorCode.Net.SocketRecvFailed, "Connection failed: " + e.getMessage());
                    return false;
                }
            }
            return true;
        }
    }
}
