// Stand-in for a remote WebRTC video track: org.webrtc.VideoTrack hands its sinks to the native
// stack; this one keeps them here and gives them each frame the server sends.
package com.oney.WebRTCModule

import java.util.concurrent.CopyOnWriteArraySet
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

class RemoteVideoTrack : VideoTrack(NO_NATIVE_TRACK) {
  val sinks = CopyOnWriteArraySet<VideoSink>()

  override fun addSink(sink: VideoSink) {
    sinks += sink
  }

  override fun removeSink(sink: VideoSink) {
    sinks -= sink
  }

  /** A frame from the server. */
  fun deliver(frame: VideoFrame) = sinks.forEach { it.onFrame(frame) }

  private companion object {
    // VideoTrack refuses a zero handle; no native call ever receives this one.
    const val NO_NATIVE_TRACK = -1L
  }
}
