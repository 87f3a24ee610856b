/*
 * Runs a real BroadcastSession against a loopback socket. The listener puts every error, state and
 * stats event into one queue, and next takes them in order with a 15 s limit. One test connects to
 * a listening port and expects connecting, connected, stats, and then disconnected after stop. The
 * other uses a port already closed and expects a network error.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastStreamTest {
    /**
     * A blocking queue, so the test thread can wait in poll until a callback adds the next event.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private BroadcastSession session;

    @Before
    public void setUp() {
        session = new BroadcastSession(RuntimeEnvironment.getApplication(), new BroadcastSession.Listener() {
            @Override
            public void onError(BroadcastException exception) {
                events.add(exception);
            }

            @Override
            public void onStateChanged(BroadcastSession.State state) {
                events.add(state);
            }

            @Override
            public void onTransmissionStatsChanged(TransmissionStats statistics) {
                events.add(statistics);
            }
        }, Presets.Configuration.STANDARD_PORTRAIT, null);
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one.
        session.release();
    }

    private Object next() throws InterruptedException {
        // poll returns null on timeout, and the assertion turns that into a failure instead of a
        // hang.
        final Object event = events.poll(15, TimeUnit.SECONDS);
        assertNotNull("an event within 15 s", event);
        return event;
    }

    private static String endpoint(ServerSocket server) {
        // Builds an rtmps URL from the socket's address and the port the system chose.
        return "rtmps://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/app/";
    }

    @Test
    public void connectsToTheEndpointAndReportsStatsUntilStopped() throws Exception {
        // Port 0 lets the system choose a free port. The server never calls accept, so the
        // connection completes through the backlog alone.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            session.start(endpoint(server), "key");
            assertEquals(BroadcastSession.State.CONNECTING, next());
            assertEquals(BroadcastSession.State.CONNECTED, next());
            final TransmissionStats stats = (TransmissionStats) next();
            // With a delta of 0, the recommended bitrate must be exactly 1,500,000.
            assertEquals(1_500_000, stats.recommendedBitrate, 0);
            session.stop();
            Object event;
            // Stats may still arrive after stop, so they are skipped until the next state event.
            do {
                event = next();
            } while (event instanceof TransmissionStats);
            assertEquals(BroadcastSession.State.DISCONNECTED, event);
        }
    }

    @Test
    public void reportsANetworkErrorWhenTheEndpointIsUnreachable() throws Exception {
        final String closed;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Closing the server first leaves an endpoint whose port refuses connections.
            closed = endpoint(server);
        }
        session.start(closed, "key");
        assertEquals(BroadcastSession.State.CONNECTING, next());
        final BroadcastException error = (BroadcastException) next();
        assertEquals(ErrorType.ERROR_NETWORK, error.getError());
        assertEquals(BroadcastErrorCode.Net.SocketConnectFailed, error.getCode());
        assertEquals(BroadcastSession.State.ERROR, next());
    }
}
