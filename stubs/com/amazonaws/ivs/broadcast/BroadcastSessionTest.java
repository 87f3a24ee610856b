// Stand-in for the broadcast SDK's upload speed test, as BroadcastSession.recommendedVideoSettings returns it.
package com.amazonaws.ivs.broadcast;

public class BroadcastSessionTest {
    /** One outcome of the test. */
    public static class Result {
    }

    private volatile TypedLambda<Result> listener;

    void attachListener(TypedLambda<Result> listener) {
        // Only stored: this stub never calls the listener, unlike the SDK, whose running test
        // reports each Result to it.
        this.listener = listener;
    }
}
