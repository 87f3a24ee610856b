// Stand-in for the IVS player SDK's Player: its native player core can't load on the JVM, so this
// one does a player's plain part (it fetches the stream URL, keeps state, mute and surface, and
// tells its listeners on the main looper) and decodes nothing.
package com.amazonaws.ivs.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Player {
    enum State { IDLE, READY, BUFFERING, PLAYING, ENDED }

    abstract class Listener {
        public abstract void onCue(Cue cue);

        public abstract void onDurationChanged(long duration);

        public abstract void onError(PlayerException error);

        public abstract void onQualityChanged(Quality quality);

        public abstract void onRebuffering();

        public abstract void onSeekCompleted(long position);

        public abstract void onStateChanged(State state);

        public abstract void onVideoSizeChanged(int width, int height);
    }

    final class Factory {
        private Factory() {
        }

        public static Player create(Context context) {
            return new LocalPlayer();
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void load(Uri uri);

    void play();

    void pause();

    State getState();

    boolean isMuted();

    void setMuted(boolean muted);

    void setLiveLowLatencyEnabled(boolean enabled);

    void setRebufferToLive(boolean enabled);

    void setSurface(Surface surface);

    void release();
}

final class LocalPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.IDLE;
    private boolean muted;
    private boolean lowLatency;
    private boolean rebufferToLive;
    private boolean playWhenReady;
    private boolean released;
    private Surface surface;
    private int loads;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Fetches the URL off the main thread; only the newest load of a live player reports back. */
    @Override
    public void load(Uri uri) {
        int load = ++loads;
        setState(State.IDLE);
        new Thread(() -> {
            String error = fetch(uri.toString());
            main.post(() -> {
                if (released || load != loads) return;
                if (error != null) {
                    for (Listener listener : listeners) listener.onError(new PlayerException(error));
                    return;
                }
                setState(State.BUFFERING);
                setState(playWhenReady ? State.PLAYING : State.READY);
            });
        }, "ivs-player-load").start();
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                int code = connection.getResponseCode();
                if (code >= 400) return "HTTP " + code + " for " + url;
                try (InputStream body = connection.getInputStream()) {
                    body.read(new byte[4096]);
                }
                return null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return e.toString();
        }
    }

    @Override
    public void play() {
        playWhenReady = true;
        if (state == State.READY) setState(State.PLAYING);
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (state == State.PLAYING) setState(State.READY);
    }

    private void setState(State next) {
        if (state == next) return;
        state = next;
        main.post(() -> {
            if (!released) for (Listener listener : listeners) listener.onStateChanged(next);
        });
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void setLiveLowLatencyEnabled(boolean enabled) {
        lowLatency = enabled;
    }

    @Override
    public void setRebufferToLive(boolean enabled) {
        rebufferToLive = enabled;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void release() {
        released = true;
        listeners.clear();
        surface = null;
        state = State.IDLE;
    }
}
