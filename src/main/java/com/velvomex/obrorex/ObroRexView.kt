/*
 * Shows live video in a TextureView, either from an HTTP(S) URL played by an IVS Player or from a
 * stream URL fed through a WebRTC RemoteVideoSource, both drawn through an ObroRexRenderer built
 * once the surface texture exists. Property setters post a single loadSource on the main handler,
 * which tears the old source down via stopSource and then builds the new one. Each teardown bumps
 * sourceGeneration, so callbacks from older sources ignore themselves. Visibility changes, host
 * pause and resume, picture-in-picture and a foreground service with a play/pause broadcast
 * receiver decide whether frames are drawn and playback continues.
 */
package com.velvomex.obrorex

import app.obrorex.ObroRexRenderer

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.reactnative.player.IVSBackgroundService
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.oney.WebRTCModule.RemoteVideoSource
import com.oney.WebRTCModule.WebRTCModule

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView

class ObroRexView(context: Context, appContext: AppContext) : ExpoView(context, appContext), TextureView.SurfaceTextureListener, LifecycleEventListener {
    private val onPlaybackMetrics by EventDispatcher<Map<String, Any?>>()
    /**
     * Loads, the one-second visibility poll and WebRTC failure callbacks all run on this handler,
     * and detaching clears everything pending on it.
     */
    private val main = Handler(Looper.getMainLooper())
    private val texture = TextureView(context)
    private val visibleRect = Rect()
    private var attached = false
    private var backgroundServiceStarted = false
    private var backgrounded = false
    private var blendEnabled = true
    private var cover = false
    /**
     * Input surface handed over by the renderer's callback; the player draws into it, and it is
     * null before the renderer is ready and after the texture is destroyed.
     */
    private var inputSurface: Surface? = null
    /**
     * Set by the notification controls, separate from the paused prop, and cleared by every new
     * load.
     */
    private var manuallyPaused = false
    private var mirror = false
    private var muted = false
    private var paused = false
    private var player: Player? = null
    private var playerListener: Player.Listener? = null
    /**
     * Only compared for change: any new value forces a reload.
     */
    private var reloadKey = 0
    private var receiverRegistered = false
    /**
     * Last visibility that updateVisibility acted on, so surfaces are detached or rebound only on
     * a transition.
     */
    private var renderingVisible = false
    private var rtcSource: RemoteVideoSource? = null
    /**
     * Player URL; streamURL below is the WebRTC source, and a non-empty streamURL takes precedence
     * in both loadSource and bindVideo.
     */
    private var sourceUrl: String? = null
    private var streamURL: String? = null

    var pipEnabled = false
    var playInBackground = false
    internal var renderer: ObroRexRenderer? = null
    /**
     * Incremented by every stopSource; callbacks capture it and drop themselves on mismatch.
     * Example: a listener made at 3 sees 4 after a reload and ignores a late error.
     */
    internal var sourceGeneration = 0
    internal var videoHeight = 0
    internal var videoWidth = 0

    private val load = Runnable { loadSource() }
    private val checkVisibility = object : Runnable {
        override fun run() {
            if (!attached) return
            updateVisibility()
            // Keeps the service running while backgrounded; startBackgroundService does nothing if
            // it already started or there is no player.
            if (backgrounded && !inPip() && playInBackground && !muted && !paused) startBackgroundService()
            // Placeholder metrics only while no renderer exists, since a renderer reports its own
            // metrics through its callback.
            if (renderer == null && !canRender()) onPlaybackMetrics(mapOf(
                "decodedFps" to 0,
                "visualChangeFps" to null,
                "blendActive" to false,
                "renderingSuspended" to true,
                "width" to videoWidth,
                "height" to videoHeight,
                "state" to if (manuallyPaused || paused) "paused" else "waiting",
            ))
            main.postDelayed(this, 1000)
        }
    }
    private val controls = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Notification actions count only while this view's background service is running.
            if (!backgroundServiceStarted) return
            when (intent?.getStringExtra("action")) {
                "pause" -> {
                    manuallyPaused = true
                    player?.pause()
                }
                "play" -> if (!paused) {
                    manuallyPaused = false
                    player?.play()
                }
            }
            updatePlayerState()
            // Forced restart so the service receives the current IS_PLAYING extra.
            startBackgroundService(force = true)
        }
    }

    init {
        setBackgroundColor(android.graphics.Color.BLACK)
        texture.surfaceTextureListener = this
        addView(texture, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Routes decoded video to the renderer: the player gets inputSurface, or a WebRTC source is
     * started once. Callers invoke it repeatedly, so it must tolerate work already done.
     */
    private fun bindVideo() {
        if (!attached || paused) return
        val visible = canRender()
        renderer?.setEnabled(visible)
        // Off screen, the player surface is detached; a running WebRTC source is released by
        // updateVisibility instead.
        if (!visible) {
            player?.setSurface(null)
            return
        }
        if (streamURL.isNullOrEmpty()) {
            player?.setSurface(inputSurface)
            return
        }
        // Already feeding; a missing renderer is retried when onSurfaceTextureAvailable calls this
        // again.
        if (rtcSource != null) return
        val renderer = renderer ?: return
        val module = (appContext.reactContext as? ReactContext)?.getNativeModule(WebRTCModule::class.java)
            ?: return fail("LiveKit video module is unavailable")
        val generation = sourceGeneration
        val source = RemoteVideoSource()
        rtcSource = source
        renderer.setStatus("loading", true)
        // Only report the failure if this source has not been replaced in the meantime.
        source.start(module, streamURL, renderer) { main.post { if (generation == sourceGeneration && rtcSource === source) fail("Remote video track is unavailable") } }
    }

    private fun canRender(): Boolean {
        // Backgrounded still renders while in PiP; a zero size or an empty on-screen rectangle
        // does not.
        if (!attached || !isShown || width <= 0 || height <= 0 || backgrounded && !inPip() || !getGlobalVisibleRect(visibleRect) || visibleRect.isEmpty) return false
        var target: View? = this
        // isShown ignores alpha, so any fully transparent ancestor is checked here.
        while (target != null) {
            if (target.alpha <= 0f) return false
            target = target.parent as? View
        }
        return true
    }

    /**
     * Used by the listener and the WebRTC callback as well as locally; reports state "failed" with
     * the message.
     */
    internal fun fail(message: String) {
        renderer?.setStatus("failed", false, message)
        onPlaybackMetrics(mapOf(
            "decodedFps" to 0,
            "visualChangeFps" to null,
            "blendActive" to false,
            "width" to videoWidth,
            "height" to videoHeight,
            "state" to "failed",
            "error" to message,
        ))
    }

    private fun inPip() = appContext.currentActivity?.isInPictureInPictureMode == true

    private fun loadSource() {
        stopSource()
        if (paused) renderer?.setStatus("paused", false)
        // Skipped loads are retried later, for example by onHostResume or a new setPaused.
        if (!attached || paused || backgrounded && !playInBackground && !inPip()) return
        renderer?.reset()
        renderer?.setStatus("loading", false)
        manuallyPaused = false
        if (!streamURL.isNullOrEmpty()) {
            bindVideo()
            return
        }
        val url = sourceUrl ?: return
        val source = Uri.parse(url).takeIf { it.scheme == "https" || it.scheme == "http" } ?: return fail("Live video URL is unavailable")
        val generation = sourceGeneration
        try {
            val playerInstance = Player.Factory.create(context)
            player = playerInstance
            playerListener = PlayerListener(generation, this, playerInstance).also(playerInstance::addListener)
            playerInstance.isMuted = muted
            playerInstance.setLiveLowLatencyEnabled(true)
            playerInstance.setRebufferToLive(true)
            // Surface bound before load so the first frames have a target when visible.
            bindVideo()
            playerInstance.load(source)
        } catch (_: RuntimeException) {
            fail("IVS viewer is unavailable on this device")
        }
    }

    /**
     * Removing the pending load first collapses several prop changes in one update, such as
     * setSource plus setPaused, into a single loadSource.
     */
    private fun scheduleLoad() {
        main.removeCallbacks(load)
        if (attached) main.post(load)
    }

    /**
     * Example: backgrounded, not in PiP, playInBackground true but muted gives false.
     */
    internal fun shouldPlay() = !paused && !manuallyPaused && (!backgrounded || inPip() || playInBackground && !muted)

    private fun startBackgroundService(force: Boolean = false) {
        if (player == null || backgroundServiceStarted && !force) return
        try {
            ContextCompat.startForegroundService(context, Intent(context, IVSBackgroundService::class.java)
                .putExtra("IS_PLAYING", player?.state == Player.State.PLAYING)
                .putExtra("NOTIFICATION_TITLE", "Livecast")
                .putExtra("NOTIFICATION_TEXT", "Live stream"))
            backgroundServiceStarted = true
        } catch (_: RuntimeException) {
            player?.pause()
        }
    }

    private fun stopBackgroundService() {
        if (!backgroundServiceStarted) return
        context.stopService(Intent(context, IVSBackgroundService::class.java))
        backgroundServiceStarted = false
    }

    /**
     * Bumping the generation first makes callbacks fired during release see a stale value.
     */
    private fun stopSource() {
        sourceGeneration += 1
        rtcSource?.release()
        rtcSource = null
        player?.let { current ->
            playerListener?.let(current::removeListener)
            current.setSurface(null)
            current.release()
        }
        player = null
        playerListener = null
        videoWidth = 0
        videoHeight = 0
        stopBackgroundService()
        renderer?.reset()
    }

    private fun tryPip(): Boolean {
        // Needs a player that is audible and not paused by either flag, API 26 or higher and the
        // PiP system feature.
        if (!pipEnabled || muted || paused || manuallyPaused || player == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !context.packageManager.hasSystemFeature("android.software.picture_in_picture")) return false
        val activity = appContext.currentActivity ?: return false
        if (activity.isInPictureInPictureMode) return true
        return try {
            val builder = PictureInPictureParams.Builder()
            // Example: 1920x1080 gives 1.78, inside the range, so the ratio is set; 100x1000 gives
            // 0.1 and the default ratio is used.
            val ratio = videoWidth.toDouble() / videoHeight
            if (videoWidth > 0 && videoHeight > 0 && ratio in 0.42..2.38) builder.setAspectRatio(Rational(videoWidth, videoHeight))
            activity.enterPictureInPictureMode(builder.build())
        } catch (_: RuntimeException) {
            false
        }
    }

    private fun updateOptions() {
        renderer?.setBlendOptions(blendEnabled, cover, mirror)
    }

    internal fun updatePlayerState() {
        // No player means no status change; the renderer's flag is true only while playing and not
        // manually paused.
        val state = player?.state ?: return
        val next = when {
            manuallyPaused -> "paused"
            state == Player.State.PLAYING -> "playing"
            state == Player.State.BUFFERING -> "waiting"
            state == Player.State.ENDED -> "ended"
            else -> "loading"
        }
        renderer?.setStatus(next, !manuallyPaused && state == Player.State.PLAYING)
    }

    private fun updateVisibility() {
        val visible = canRender()
        renderer?.setEnabled(visible)
        // The renderer is enabled on every call, but surface work happens only on a change.
        if (visible == renderingVisible) return
        renderingVisible = visible
        if (!visible) {
            player?.setSurface(null)
            // Released while hidden; bindVideo starts a fresh source when visible again.
            rtcSource?.release()
            rtcSource = null
        } else bindVideo()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        (appContext.reactContext as? ReactContext)?.addLifecycleEventListener(this)
        if (!receiverRegistered) {
            // Not exported, and the flag prevents a second registration on reattach.
            ContextCompat.registerReceiver(context, controls, IntentFilter("IVS_PLAYER_CONTROL"), ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }
        scheduleLoad()
        main.removeCallbacks(checkVisibility)
        main.postDelayed(checkVisibility, 1000)
    }

    override fun onDetachedFromWindow() {
        attached = false
        // Null removes every callback, including the pending load and the visibility poll.
        main.removeCallbacksAndMessages(null)
        (appContext.reactContext as? ReactContext)?.removeLifecycleEventListener(this)
        if (receiverRegistered) {
            context.unregisterReceiver(controls)
            receiverRegistered = false
        }
        stopSource()
        renderer?.setEnabled(false)
        super.onDetachedFromWindow()
    }

    override fun onHostDestroy() {
        stopSource()
    }

    override fun onHostPause() {
        backgrounded = true
        // A successful PiP entry keeps playback going without the service.
        if (tryPip()) return updateVisibility()
        updateVisibility()
        if (playInBackground && !muted && !paused) startBackgroundService()
        else player?.pause()
    }

    override fun onHostResume() {
        backgrounded = false
        stopBackgroundService()
        updateVisibility()
        if (!paused && !manuallyPaused) {
            // Without a player, only player mode reloads; WebRTC mode relies on bindVideo.
            player?.play() ?: run { if (streamURL.isNullOrEmpty()) scheduleLoad() }
            bindVideo()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        texture.layout(0, 0, right - left, bottom - top)
        renderer?.setViewSize(right - left, bottom - top)
        if (attached) updateVisibility()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Second lambda receives the renderer's input surface; metrics are forwarded only while
        // attached.
        renderer = ObroRexRenderer(surface, {
            inputSurface = it
            bindVideo()
        }) { if (attached) onPlaybackMetrics(it) }
        renderer?.setViewSize(width, height)
        // Reapplies a frame size that may have arrived before this renderer existed.
        renderer?.setFrameSize(videoWidth, videoHeight)
        updateOptions()
        updateVisibility()
        bindVideo()
        updatePlayerState()
    }
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        player?.setSurface(null)
        inputSurface = null
        rtcSource?.release()
        rtcSource = null
        val oldRenderer = renderer
        renderer = null
        oldRenderer?.release(true)
        // False when a renderer existed, so the TextureView leaves the SurfaceTexture to it; true
        // when none existed.
        return oldRenderer == null
    }
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        renderer?.setViewSize(width, height)
    }
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (attached) updateVisibility()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (attached) updateVisibility()
    }

    fun setBlend(value: Boolean) {
        blendEnabled = value
        updateOptions()
    }

    fun setFit(value: String) {
        // Any value other than "cover" turns cover off.
        cover = value == "cover"
        updateOptions()
    }

    fun setMirror(value: Boolean) {
        mirror = value
        updateOptions()
    }

    fun setMuted(value: Boolean) {
        muted = value
        // Also stored so the next player is created with it.
        player?.setMuted(value)
    }

    fun setPaused(value: Boolean) {
        if (paused == value) return
        paused = value
        scheduleLoad()
    }

    fun setReloadKey(value: Int) {
        if (reloadKey == value) return
        reloadKey = value
        scheduleLoad()
    }

    /**
     * The rtc flag picks which URL changes; an unchanged value does not reload.
     */
    fun setSource(value: String?, rtc: Boolean) {
        if (rtc) {
            if (streamURL == value) return
            streamURL = value
        } else {
            if (sourceUrl == value) return
            sourceUrl = value
        }
        scheduleLoad()
    }
}
