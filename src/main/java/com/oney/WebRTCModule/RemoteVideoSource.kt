/*
 * start and release work as a pair: start records the track and sink it joined, so release can
 * remove exactly that sink.
 */
package com.oney.WebRTCModule

import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * Feeds the remote video track that the WebRTC module holds for a stream URL into one sink, until
 * released.
 */
class RemoteVideoSource {
  private var track: VideoTrack? = null
  private var sink: VideoSink? = null

  /** Attaches [sink] to the stream's track; with no stream URL or no track, calls [onFailure]. */
  fun start(module: WebRTCModule, streamURL: String?, sink: VideoSink, onFailure: () -> Unit) {
    // When the URL is null or getRemoteVideoTrack returns null, onFailure runs and the track and
    // sink recorded earlier are left as they were.
    val track = streamURL?.let(module::getRemoteVideoTrack) ?: return onFailure()
    track.addSink(sink)
    this.track = track
    this.sink = sink
  }

  /** Detaches the sink; the track itself stays with the module. */
  fun release() {
    sink?.let { track?.removeSink(it) }
    // Clearing both fields makes a second release do nothing.
    track = null
    sink = null
  }
}
