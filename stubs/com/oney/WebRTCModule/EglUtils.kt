// Stand-in for react-native-webrtc's EglUtils: the root EGL context that WebRTC's renderers share.
package com.oney.WebRTCModule

import org.webrtc.EglBase

object EglUtils {
  private val rootEglBase by lazy { EglBase.create() }

  @JvmStatic
  fun getRootEglBaseContext(): EglBase.Context = rootEglBase.eglBaseContext
}
