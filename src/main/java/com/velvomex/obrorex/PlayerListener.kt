/*
 * Passes IVS Player events on to ObroRexView, ignoring any from a player whose generation no
 * longer matches the view's sourceGeneration. Errors become failures, rebuffering becomes
 * "waiting", and video size changes update the view and renderer.
 */
package com.velvomex.obrorex

import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.Quality

internal class PlayerListener(
    private val generation: Int,
    private val view: ObroRexView,
    private val player: Player,
) : Player.Listener() {
    override fun onCue(cue: Cue) = Unit
    override fun onDurationChanged(duration: Long) = Unit
    override fun onQualityChanged(quality: Quality) = Unit
    override fun onSeekCompleted(position: Long) = Unit

    override fun onError(error: PlayerException) {
        if (generation == view.sourceGeneration) view.fail("IVS viewer could not play this stream")
    }

    override fun onRebuffering() {
        if (generation == view.sourceGeneration) view.renderer?.setStatus("waiting", false)
    }

    override fun onStateChanged(state: Player.State) {
        if (generation != view.sourceGeneration) return
        // Playback starts on READY only if shouldPlay allows it, for example not while
        // backgrounded and muted.
        if (state == Player.State.READY && view.shouldPlay()) player.play()
        view.updatePlayerState()
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        if (generation == view.sourceGeneration) {
            view.videoWidth = width
            view.videoHeight = height
            view.renderer?.setFrameSize(width, height)
        }
    }
}
