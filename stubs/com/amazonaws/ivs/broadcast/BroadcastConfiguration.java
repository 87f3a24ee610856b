// Stand-in for the broadcast SDK's BroadcastConfiguration: the video, reconnect and log settings of a session.
package com.amazonaws.ivs.broadcast;

import android.util.Log;

public class BroadcastConfiguration {
    public enum AspectMode {
        FIT(0),
        FILL(1);

        final int value;

        AspectMode(int value) {
            this.value = value;
        }
    }

    public enum LogLevel {
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARNING(Log.WARN),
        ERROR(Log.ERROR);

        private final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }

        /** The matching android.util.Log priority. */
        int systemLogLevel() {
            return priority;
        }
    }

    public enum AudioSampleRate {
        RATE_44100(44100),
        RATE_48000(48000);

        final int value;

        AudioSampleRate(int value) {
            this.value = value;
        }
    }

    public enum AutomaticBitrateProfile {
        /**
         * Only CONSERVATIVE exists here, while the SDK also offers FAST_INCREASE.
         */
        CONSERVATIVE
    }

    /** A change applied to a copy of a configuration; it returns the configuration to use. */
    public interface Mutator {
        BroadcastConfiguration mutate(BroadcastConfiguration configuration);
    }

    public static class Video {
        int width = 720;
        int height = 1280;
        int targetFramerate = 30;
        float keyframeInterval = 2.0f;
        int minBitrate = 300_000;
        int initialBitrate = 1_500_000;
        int maxBitrate = 3_500_000;
        boolean useAutoBitrate = true;
        AutomaticBitrateProfile autoBitrateProfile = AutomaticBitrateProfile.CONSERVATIVE;

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setTargetFramerate(int framerate) {
            targetFramerate = framerate;
        }

        public void setKeyframeInterval(float seconds) {
            keyframeInterval = seconds;
        }

        public void setMinBitrate(int bitrate) {
            minBitrate = bitrate;
        }

        public void setInitialBitrate(int bitrate) {
            initialBitrate = bitrate;
        }

        public void setMaxBitrate(int bitrate) {
            maxBitrate = bitrate;
        }

        public void setUseAutoBitrate(boolean use) {
            useAutoBitrate = use;
        }

        public void setAutoBitrateProfile(AutomaticBitrateProfile profile) {
            autoBitrateProfile = profile;
        }

        void copyFrom(Video other) {
            width = other.width;
            height = other.height;
            targetFramerate = other.targetFramerate;
            keyframeInterval = other.keyframeInterval;
            minBitrate = other.minBitrate;
            initialBitrate = other.initialBitrate;
            maxBitrate = other.maxBitrate;
            useAutoBitrate = other.useAutoBitrate;
            autoBitrateProfile = other.autoBitrateProfile;
        }
    }

    public static class AutoReconnect {
        boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public final Video video = new Video();
    public final AutoReconnect autoReconnect = new AutoReconnect();
    public LogLevel logLevel = LogLevel.ERROR;

    /** Applies the change to a copy, so this configuration (a preset, for example) stays as it is. */
    public BroadcastConfiguration changing(Mutator mutator) {
        final BroadcastConfiguration copy = new BroadcastConfiguration();
        copy.video.copyFrom(video);
        copy.autoReconnect.enabled = autoReconnect.enabled;
        copy.logLevel = logLevel;
        return mutator.mutate(copy);
    }
}
