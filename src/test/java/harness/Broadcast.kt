/*
 * Gives tests the device side of broadcasting. CameraServiceHost drains the shadow application's
 * stop and start requests for CameraPublishingService and runs them on one ServiceController.
 * addBroadcastDevices and grantBroadcastPermissions register the cameras, a microphone and the two
 * permissions. Tests call run on each idle, so a start the module requests is carried out on the
 * next idle.
 */
package harness

import android.Manifest
import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.velvomex.ivsbroadcast.CameraPublishingService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics

/** Plays the system's part for CameraPublishingService: runs the starts and stops the app asks for. */
class CameraServiceHost(private val app: Application) {
  /**
   * This holds the running service, or null when none was created or the last one was destroyed.
   */
  var service: ServiceController<CameraPublishingService>? = null
  private var startId = 0

  fun run() {
    val shadow = shadowOf(app)
    // Stops first: a stop is only asked for with no owner left, and a later start with none stops itself.
    while (true) {
      val stopped = shadow.nextStoppedService ?: break
      if (stopped.component?.className == CameraPublishingService::class.java.name) destroy()
    }
    // peek leaves the starts of other services queued, so only this service's starts are taken.
    while (shadow.peekNextStartedService()?.component?.className == CameraPublishingService::class.java.name) {
      val intent = shadow.nextStartedService
      // A running service is reused and gets another onStartCommand; otherwise a new one is built
      // from the intent.
      val controller = service ?: Robolectric.buildService(CameraPublishingService::class.java, intent).create()
      service = controller
      // Start ids count up from 1 over the host's life.
      controller.withIntent(intent).startCommand(0, ++startId)
      // A service that stopped itself is destroyed at once, which leaves service null.
      if (shadowOf(controller.get()).isStoppedBySelf) destroy()
    }
  }

  fun destroy() {
    service?.destroy()
    service = null
  }
}

/** Adds a back and a front camera (none if [cameras] is false) and a built-in microphone. */
fun addBroadcastDevices(app: Application, cameras: Boolean = true) {
  if (cameras) {
    // The list index is the camera id, so the back camera is "0" and the front camera is "1".
    listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).forEachIndexed { id, facing ->
      val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
      shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
      shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("$id", characteristics)
    }
  }
  shadowOf(app.getSystemService(AudioManager::class.java)).setInputDevices(
    listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build()))
}

fun grantBroadcastPermissions(app: Application) =
  shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
