/*
 * Exercises the VelvomexIvsBroadcast module through the harness with fake cameras, a microphone,
 * granted permissions and an ingest endpoint on a loopback socket. A CameraServiceHost runs the
 * foreground service's starts and stops on each idle. Each test calls open and then the module's
 * functions, and reads results as strings such as "resolve null" or "reject CODE: MESSAGE". It
 * also reads onStateChange payloads through states() and reads the module's private session and
 * operation fields by reflection.
 */
package com.velvomex.ivsbroadcast

import android.app.Application
import android.content.ComponentName
import android.content.pm.ServiceInfo
import com.amazonaws.ivs.broadcast.AudioDevice
import com.amazonaws.ivs.broadcast.BroadcastSession
import com.amazonaws.ivs.broadcast.Device
import com.amazonaws.ivs.broadcast.ImagePreviewView
import harness.CameraServiceHost
import harness.Harness
import harness.addBroadcastDevices
import harness.grantBroadcastPermissions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class IvsBroadcastModuleTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val host = CameraServiceHost(app)
  /**
   * Port 0 lets the system pick a free port, and the socket stays open for the whole test, so the
   * rtmps endpoint below reaches a listener.
   */
  private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
  private val endpoint = "rtmps://127.0.0.1:${server.localPort}/app"
  private lateinit var harness: Harness

  private fun open(cameras: Boolean = true, grant: Boolean = true) {
    addBroadcastDevices(app, cameras)
    if (grant) grantBroadcastPermissions(app)
    // Setting onIdle makes every idle run the service host, so service starts and stops requested
    // by the module take effect while the test waits.
    harness = Harness().also { it.onIdle = host::run }
  }

  private fun call(function: String, vararg args: Any?, timeoutMs: Long = 5000) =
    harness.call("VelvomexIvsBroadcast", function, *args, timeoutMs = timeoutMs)

  private fun start(url: String = endpoint, timeoutMs: Long = 5000) =
    call("start", mapOf("ingestEndpoint" to url, "streamKey" to "key"), timeoutMs = timeoutMs)

  /**
   * Each onStateChange payload's values are joined with ":", so a state carrying an error code
   * reads like "error:ivs_camera_unavailable".
   */
  private fun states() = harness.events.filter { it.first == "onStateChange" }
    .map { (it.second as Map<*, *>).values.joinToString(":") }

  private fun waitFor(condition: () -> Boolean) {
    // This allows up to 300 idles of 10 ms each, about 3 s, and skips idling once the condition
    // holds; the final assert fails the test on timeout.
    repeat(300) { if (!condition()) harness.idle(10) }
    assertTrue(condition())
  }

  private fun session() =
    getField<BroadcastSession?>((harness.module("VelvomexIvsBroadcast").module as IvsBroadcastModule), "session")

  @After
  fun tearDown() {
    // Only a test that called open has a harness to stop; every test still releases the service
    // and the socket.
    if (::harness.isInitialized) call("stop")
    host.destroy()
    server.close()
  }

  @Test
  fun broadcastsToTheEndpointWithPreviewAndForegroundHold() {
    open()
    val view = harness.view("VelvomexIvsBroadcast") as IvsBroadcastView
    assertEquals("resolve null", start().toString())
    waitFor { "connected" in states() }
    assertEquals(listOf("connecting", "connecting", "connected"), states())
    val session = session()!!
    // The front camera's preview is mirrored.
    assertEquals(-1f, (view.getChildAt(0) as ImagePreviewView).scaleX)
    assertTrue(CameraPublishingService.isHeld("ivs"))
    // The types the service passes are the manifest's.
    val types = ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
    assertEquals(types, host.service!!.get().foregroundServiceType)
    assertEquals(types, app.packageManager.getServiceInfo(ComponentName(app, CameraPublishingService::class.java), 0).foregroundServiceType)
    waitFor { harness.events.any { it.first == "onDiagnostics" } }
    // The target bitrate is 2,000,000 bps while the measured bitrate is still 0.0.
    assertTrue(("onDiagnostics" to mapOf("bitrate_bps" to 0.0, "target_bitrate_bps" to 2_000_000.0)) in harness.events)
    assertTrue(("onNetworkHealth" to mapOf("quality" to "good")) in harness.events)

    assertEquals("resolve null", call("stop").toString())
    assertEquals("disconnected", states().last())
    // The session may need more idles to stop being ready, so the test waits before checking the
    // view and the hold.
    waitFor { !session.isReady }
    assertEquals(0, view.childCount)
    assertFalse(CameraPublishingService.isHeld("ivs"))
    // The host carried out the stop request, so no service remains.
    assertNull(host.service)
  }

  @Test
  fun refusesAnEndpointThatIsNotRtmps() {
    open()
    assertEquals("reject ivs_invalid_ingest: ivs_invalid_ingest", start("rtmp://127.0.0.1/app").toString())
  }

  @Test
  fun refusesWithoutCameraAndMicrophonePermissions() {
    open(grant = false)
    assertEquals("reject ivs_permissions_required: ivs_permissions_required", start().toString())
  }

  @Test
  fun refusesASecondStartWhileOneRuns() {
    open()
    // A zero timeout returns without waiting for the first start to settle, so that start is still
    // running when the second one arrives.
    start(timeoutMs = 0)
    assertEquals("reject ivs_busy: ivs_busy", start().toString())
  }

  @Test
  fun failsWithoutACamera() {
    open(cameras = false)
    assertEquals("reject ivs_camera_unavailable: ivs_camera_unavailable", start().toString())
    assertEquals(listOf("connecting", "error:ivs_camera_unavailable"), states())
    assertNull(session())
  }

  @Test
  fun endsWhenTheReconnectsToAnUnreachableEndpointFail() {
    open()
    // use closes the socket as soon as its port is read, so nothing listens there and every
    // connect attempt fails.
    val port = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
    assertEquals("resolve null", start("rtmps://127.0.0.1:$port/app").toString())
    waitFor { "error:ivs_connection_failed" in states() }
    // These are compared as a set because the number of "connecting" states depends on the
    // reconnect attempts.
    assertEquals(setOf("connecting", "error:ivs_connection_failed"), states().toSet())
    assertTrue(("onNetworkHealth" to mapOf("quality" to "poor")) in harness.events)
    assertNull(session())
  }

  @Test
  fun setMutedSetsTheMicrophoneGain() {
    open()
    start()
    val microphone = session()!!.listAttachedDevices().filterIsInstance<AudioDevice>().single()
    assertEquals("resolve null", call("setMuted", true).toString())
    // Muting sets the microphone device's private gain field to 0, and unmuting sets it to 1.
    assertEquals(0f, getField<Float>(microphone, "gain"))
    call("setMuted", false)
    assertEquals(1f, getField<Float>(microphone, "gain"))
  }

  @Test
  fun switchCameraChangesFacingAndMirroring() {
    open()
    val view = harness.view("VelvomexIvsBroadcast") as IvsBroadcastView
    start()
    fun camera() = session()!!.listAttachedDevices().single { it.descriptor.type == Device.Descriptor.DeviceType.CAMERA }
    // switchCamera resolves with the new facing: "environment" for the back camera, whose preview
    // is not mirrored (scaleX 1), and "user" for the front camera, mirrored at −1.
    assertEquals("resolve environment", call("switchCamera").toString())
    assertEquals(Device.Descriptor.Position.BACK, camera().descriptor.position)
    assertEquals(1f, view.getChildAt(0).scaleX)
    assertEquals("resolve user", call("switchCamera").toString())
    assertEquals(Device.Descriptor.Position.FRONT, camera().descriptor.position)
    assertEquals(-1f, view.getChildAt(0).scaleX)
  }

  @Test
  fun backgroundInterruptsABroadcastWithoutTheForegroundHold() {
    open()
    // The system doesn't run the service yet, so the start waits for the hold.
    harness.onIdle = {}
    val pending = start(timeoutMs = 500)
    harness.controller.pause()
    harness.idle(0)
    // Pausing before the hold arrives cancels the pending start and leaves the state
    // "interrupted", and a new start is refused while that lasts.
    assertEquals("reject ivs_cancelled: ivs_cancelled", pending.toString())
    assertEquals("interrupted", states().last())
    assertEquals("reject ivs_interrupted: ivs_interrupted", start().toString())

    // With the hold, the broadcast goes on in the background.
    harness.onIdle = host::run
    harness.controller.resume()
    // The next start is made only once the module's private operation field is null, that is, once
    // no earlier operation is still in flight.
    waitFor { getField<Any?>(harness.module("VelvomexIvsBroadcast").module, "operation") == null }
    start()
    waitFor { "connected" in states() }
    harness.controller.pause()
    harness.idle(0)
    assertEquals("connected", states().last())
    assertTrue(session()!!.isReady)
  }

  @Test
  fun cameraBackgroundSessionsHoldTheService() {
    open()
    assertEquals("resolve null", call("startCameraBackgroundSession", "a").toString())
    // Each background session owner is held under "webrtc:" followed by its id.
    assertTrue(CameraPublishingService.isHeld("webrtc:a"))
    // The system stops the service; a refresh starts it again for the owners still registered.
    host.destroy()
    assertFalse(CameraPublishingService.isHeld("webrtc:a"))
    call("refreshCameraBackgroundSessions")
    assertTrue(CameraPublishingService.isHeld("webrtc:a"))
    call("stopCameraBackgroundSession", "a")
    // The idle lets the host carry out the stop request, after which no service remains.
    harness.idle(0)
    assertFalse(CameraPublishingService.isHeld("webrtc:a"))
    assertNull(host.service)
    // A start that finds its owner gone still goes foreground, as Android 8 asks, then stops.
    val late = Robolectric.buildService(CameraPublishingService::class.java).create().startCommand(0, 1)
    assertNotNull(shadowOf(late.get()).lastForegroundNotification)
    assertTrue(shadowOf(late.get()).isStoppedBySelf)
    late.destroy()
  }
}
