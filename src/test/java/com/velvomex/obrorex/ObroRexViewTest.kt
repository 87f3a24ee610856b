/*
 * Plays streams through the VelvomexObroRex view against a LocalServer and checks the
 * onPlaybackMetrics events it sends. An HLS playlist plays, each unplayable source fails with its
 * own error, and a remote WebRTC track gets the view's renderer as a sink only while it is the
 * source. The paused and reloadKey props reload only on a change, and background play is driven
 * through IVSBackgroundService's notification.
 */
package com.velvomex.obrorex

import android.content.Intent
import com.amazonaws.ivs.reactnative.player.IVSBackgroundService
import com.facebook.react.ReactApplication
import com.oney.WebRTCModule.RemoteVideoTrack
import com.oney.WebRTCModule.WebRTCModule
import harness.Harness
import harness.LocalServer
import harness.handSurface
import harness.webrtc
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ObroRexViewTest {
  private val module = "VelvomexObroRex"
  private val server = LocalServer()
  private val harness by lazy { Harness() }

  @After
  fun stopServer() = server.close()

  private fun liveView(props: Map<String, Any?>) = harness.view(module, props).also(::handSurface)

  /** The newest onPlaybackMetrics payload that [match]es, waiting up to 4 s for it. */
  private fun awaitMetrics(match: (Map<*, *>) -> Boolean): Map<*, *> {
    // 80 rounds of a 50 ms idle give the 4 s limit, and lastOrNull returns the newest payload that
    // matches.
    repeat(80) {
      harness.events.lastOrNull { it.first == "onPlaybackMetrics" && match(it.second as Map<*, *>) }
        ?.let { return it.second as Map<*, *> }
      harness.idle(50)
    }
    error("No such onPlaybackMetrics in ${harness.events}")
  }

  private fun awaitFailure(message: String) = assertEquals("failed", awaitMetrics { it["error"] == message }["state"])

  @Test
  fun playsAnHttpStreamThroughTheIvsPlayer() {
    liveView(mapOf("sourceUrl" to "${server.url}/live.m3u8", "muted" to true))
    assertEquals(null, awaitMetrics { it["state"] == "playing" }["error"])
  }

  @Test
  fun reportsSourcesItCannotPlay() {
    // Each source replaces the one before it and fails with its own message: for the rtmp URL, for
    // a missing path on the local server, and for a stream id with no registered track.
    val view = liveView(mapOf("sourceUrl" to "rtmp://example.invalid/live"))
    awaitFailure("Live video URL is unavailable")
    harness.setProp(module, view, "sourceUrl", "${server.url}/missing")
    awaitFailure("IVS viewer could not play this stream")
    harness.setProp(module, view, "streamURL", "stream-1")
    awaitFailure("Remote video track is unavailable")
    // A held track gets the renderer as its sink until the source is replaced.
    val track = RemoteVideoTrack().also { harness.webrtc.addRemoteVideoTrack("stream-2", it) }
    harness.setProp(module, view, "streamURL", "stream-2")
    assertEquals(1, track.sinks.size)
    val react = (harness.activity.application as ReactApplication).reactHost.currentReactContext!!
    // With the WebRTC module dropped from the React context, the next streamURL fails, yet the
    // track held before still loses its sink.
    react.nativeModules = react.nativeModules.filterNot { it is WebRTCModule }
    harness.setProp(module, view, "streamURL", "stream-3")
    assertEquals(0, track.sinks.size)
    awaitFailure("LiveKit video module is unavailable")
  }

  @Test
  fun pausedAndReloadKeyReloadOnlyOnAChange() {
    val view = harness.view(module, mapOf("sourceUrl" to "${server.url}/live.m3u8"))
    fun loadsAfter(prop: String?, value: Any?): Int {
      if (prop != null) harness.setProp(module, view, prop, value)
      harness.idle(500)
      return server.requests.get()
    }
    // These are the request counts after each step. The initial load makes 1; reloadKey 0 keeps 1,
    // a change to 1 gives 2, and a repeated 1 does not reload. Paused false and then true make no
    // request, and un-pausing loads again, giving 3.
    assertEquals(
      listOf(1, 1, 2, 2, 2, 2, 3),
      listOf(loadsAfter(null, null), loadsAfter("reloadKey", 0), loadsAfter("reloadKey", 1), loadsAfter("reloadKey", 1),
        loadsAfter("paused", false), loadsAfter("paused", true), loadsAfter("paused", false)),
    )
  }

  @Test
  fun backgroundPlayIsControlledFromTheServiceNotification() {
    liveView(mapOf("sourceUrl" to "${server.url}/live.m3u8", "playInBackground" to true))
    awaitMetrics { it["state"] == "playing" }
    harness.controller.pause()
    val app = shadowOf(harness.activity.application)
    // Runs the started service and taps its notification's action; the service is started again.
    fun tapNotification(started: Intent): String {
      assertEquals(IVSBackgroundService::class.java.name, started.component!!.className)
      val service = Robolectric.buildService(IVSBackgroundService::class.java, started).create().startCommand(0, 1).get()
      val action = shadowOf(service).lastForegroundNotification.actions.single()
      action.actionIntent.send()
      harness.idle(0)
      // The result pairs the tapped action's title with the IS_PLAYING extra of the start that
      // built this notification.
      return "${action.title} playing=${started.getBooleanExtra("IS_PLAYING", false)}"
    }
    // While playing, the notification offers pause; tapping it starts the service with IS_PLAYING
    // false, that notification offers play, and tapping play sends a start with IS_PLAYING true.
    assertEquals("pause playing=true", tapNotification(app.nextStartedService))
    assertEquals("play playing=false", tapNotification(app.nextStartedService))
    assertTrue(app.nextStartedService.getBooleanExtra("IS_PLAYING", false))
  }
}
