// Stand-in for the broadcast SDK's TransmissionStats: what the session measures while it streams.
package com.amazonaws.ivs.broadcast;

public final class TransmissionStats {
    public enum NetworkHealth {
        EXCELLENT,
        HIGH,
        MEDIUM,
        LOW,
        BAD
    }

    /** Bits per second sent in the last interval. */
    public final double measuredBitrate;
    /** Bits per second the session aims at. */
    public final double recommendedBitrate;
    public final NetworkHealth networkHealth;

    TransmissionStats(double measuredBitrate, double recommendedBitrate, NetworkHealth networkHealth) {
        this.measuredBitrate = measuredBitrate;
        this.recommendedBitrate = recommendedBitrate;
        this.networkHealth = networkHealth;
    }
}
