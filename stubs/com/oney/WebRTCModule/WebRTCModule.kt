// Stand-in for react-native-webrtc's WebRTCModule and its React package: the native module holds
// the remote video tracks its peer connections received, by stream URL. With no media server
// here, whoever plays the server hands it the tracks.
package com.oney.WebRTCModule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactContext
import java.util.concurrent.ConcurrentHashMap
import org.webrtc.VideoTrack

class WebRTCModule : NativeModule {
  private val remoteVideoTracks = ConcurrentHashMap<String, VideoTrack>()

  /** A connection received [track] for the stream [streamURL]. */
  fun addRemoteVideoTrack(streamURL: String, track: VideoTrack) {
    remoteVideoTracks[streamURL] = track
  }

  fun getRemoteVideoTrack(streamURL: String): VideoTrack? = remoteVideoTracks[streamURL]
}

class WebRTCModulePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactContext): List<NativeModule> = listOf(WebRTCModule())
}
