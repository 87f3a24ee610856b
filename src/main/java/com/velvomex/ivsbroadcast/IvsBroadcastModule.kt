/*
 * Runs one live IVS broadcast at a time for an Expo app and shows its camera preview in the
 * attached view. Starting a broadcast checks the input, permissions and module state. It then
 * builds a session with a fixed portrait configuration, waits for its devices, shows the preview
 * and acquires the "ivs" camera hold before calling session start. Every start and stop increments
 * controllerToken, and each asynchronous callback compares the value it captured, so callbacks
 * from a superseded session do nothing. Stopping goes through a SessionOperation, which stops the
 * session, detaches its devices, releases it and then runs the queued completions. Session
 * listener events are reposted to the main thread and become onStateChange, onNetworkHealth and
 * onDiagnostics events, while camera holds keyed "webrtc:<id>" are tracked separately until
 * destroy.
 */
package com.velvomex.ivsbroadcast

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.amazonaws.ivs.broadcast.AudioDevice
import com.amazonaws.ivs.broadcast.BroadcastConfiguration
import com.amazonaws.ivs.broadcast.BroadcastException
import com.amazonaws.ivs.broadcast.BroadcastSession
import com.amazonaws.ivs.broadcast.Device
import com.amazonaws.ivs.broadcast.ErrorType
import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.amazonaws.ivs.broadcast.Presets
import com.amazonaws.ivs.broadcast.TransmissionStats

import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.lang.ref.WeakReference

/**
 * Expo module that owns the IVS broadcast session and drives the preview of the attached
 * [IvsBroadcastView].
 */
class IvsBroadcastModule : Module() {
  /**
   * Main-thread handler for the start and stop timers, audio focus callbacks and reposted listener
   * events.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  private var session: BroadcastSession? = null

  /**
   * Set while a detached session is being stopped; startBroadcast rejects with ivs_busy as long as
   * it is non-null.
   */
  private var operation: SessionOperation? = null

  /**
   * Promise of the start in flight: resolved right after session.start is called, or rejected by
   * rejectWithError or by stopBroadcast with ivs_cancelled.
   */
  private var pendingStartPromise: Promise? = null

  private var startTimeout: Runnable? = null

  private var pendingSwitchPromise: Promise? = null

  /**
   * Cached preview from the current session; stopBroadcast clears it so the next session creates
   * its own.
   */
  private var previewView: ImagePreviewView? = null

  private var viewRef: WeakReference<IvsBroadcastView> = WeakReference(null)

  private var inBackground = false

  private var destroyed = false

  /**
   * "user" is the front camera with a mirrored preview; "environment" is the back camera.
   */
  private var facing = "user"

  /**
   * Last quality sent, so applyNetworkQuality emits only changes: two LOW stats reports in a row
   * send a single "poor" event.
   */
  private var networkQuality = "unknown"

  /**
   * Generation counter. For example, a start sets it to 1 and a stop raises it to 2, so a late
   * device callback that captured 1 returns without acting.
   */
  private var controllerToken = 0

  /**
   * True once session.start is about to be called; after that, DISCONNECTED and network errors
   * count as reconnecting.
   */
  private var sessionStarted = false

  private var audioManager: AudioManager? = null

  private var audioFocusRequest: AudioFocusRequest? = null

  /**
   * Keys acquired by startCameraBackgroundSession, kept so that OnDestroy can release each one.
   */
  private val backgroundCameraRequests = linkedSetOf<String>()

  private fun applyNetworkQuality(value: String) {
    if (value == networkQuality) return
    networkQuality = value
    if (!destroyed) sendEvent("onNetworkHealth", mapOf("quality" to value))
  }

  /**
   * Asks for transient voice-communication focus. A permanent or transient loss while this
   * generation is current interrupts the broadcast; a can-duck loss does not match, so ducking
   * keeps streaming.
   */
  private fun requestAudioFocus(context: android.content.Context, generation: Int) {
    val manager = context.getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager
    val request =
      AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        .setAudioAttributes(
          AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        )
        .setOnAudioFocusChangeListener(
          { change ->
            if (
              generation == controllerToken &&
                (change == AudioManager.AUDIOFOCUS_LOSS ||
                  change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            ) {
              interruptBroadcast()
            }
          },
          mainHandler
        )
        .build()
    // A refusal throws into startBroadcast's outer catch, which fails the start with
    // ivs_start_failed; the fields are stored only after a grant.
    if (manager.requestAudioFocus(request) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      throw IllegalStateException("Audio focus unavailable")
    }
    audioManager = manager
    audioFocusRequest = request
  }

  private fun interruptBroadcast() {
    stopBroadcast(nextState = "interrupted")
  }

  /**
   * Rejects the start promise first, so the stopBroadcast that follows has nothing to cancel and
   * it is not also rejected as ivs_cancelled. The error event is sent after the stop.
   */
  private fun rejectWithError(code: String) {
    pendingStartPromise?.reject(code, code, null)
    pendingStartPromise = null
    stopBroadcast(nextState = null)
    sendStateChange("error", code)
  }

  /**
   * Errors from abandoning focus are ignored; both fields are cleared whatever happens.
   */
  private fun releaseAudioFocus() {
    try {
      audioFocusRequest?.let { request -> audioManager?.abandonAudioFocusRequest(request) }
    } catch (e: Exception) {
    } finally {
      audioFocusRequest = null
      audioManager = null
    }
  }

  /**
   * Returns true when there is nothing to show yet (no view, no session, or a session not ready),
   * so callers carry on. It returns false only after a failure has already ended the broadcast
   * through rejectWithError, so callers must stop.
   */
  private fun attachPreview(): Boolean {
    val view = viewRef.get() ?: return true
    val session = session ?: return true
    try {
      // The preview is only available once the session is ready.
      if (!session.isReady) return true
      // Reuses the cached preview, so switching cameras or re-attaching a view only updates
      // mirroring and placement.
      val preview =
        previewView
          ?: session.getPreviewView(BroadcastConfiguration.AspectMode.FILL).also {
            previewView = it
          }
      preview.setMirrored(facing == "user")
      view.show(preview)
      return true
    } catch (e: Exception) {
      rejectWithError("ivs_preview_failed")
      return false
    }
  }

  /**
   * The checks run in this order: API level, app state, ingest URL, permissions, busy. Each one
   * rejects without changing module state; state changes only after the busy check.
   */
  private fun startBroadcast(options: Map<String, String>, promise: Promise) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      promise.reject("ivs_unsupported", "ivs_unsupported", null)
      return
    }
    val context = appContext.reactContext
    val ingestEndpointText = options["ingestEndpoint"]
    val ingestEndpoint = ingestEndpointText?.let(Uri::parse)
    val streamKey = options["streamKey"]
    if (
      context == null ||
        destroyed ||
        inBackground ||
        appContext.currentActivity == null
    ) {
      promise.reject("ivs_interrupted", "ivs_interrupted", null)
      return
    }
    if (
      ingestEndpoint?.scheme != "rtmps" ||
        ingestEndpoint?.host.isNullOrBlank() ||
        streamKey.isNullOrBlank()
    ) {
      promise.reject("ivs_invalid_ingest", "ivs_invalid_ingest", null)
      return
    }

    val missingPermission =
      listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).firstOrNull {
        context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
      }
    if (missingPermission != null) {
      promise.reject("ivs_permissions_required", "ivs_permissions_required", null)
      return
    }

    // Also refuses while an earlier session is still being stopped (operation set).
    if (session != null || pendingStartPromise != null || operation != null) {
      promise.reject("ivs_busy", "ivs_busy", null)
      return
    }

    // A new generation makes callbacks from any earlier start or stop inert.
    val generation = ++controllerToken
    pendingStartPromise = promise
    // If the start has not resolved within 20 seconds and nothing superseded it, the whole start
    // is torn down as ivs_start_failed.
    val timeout = Runnable {
      if (generation == controllerToken && pendingStartPromise != null) {
        rejectWithError("ivs_start_failed")
      }
    }
    mainHandler.postDelayed(timeout, 20_000L)
    startTimeout = timeout

    try {
      // The session is built with the front-camera preset, so facing is reset to match it.
      facing = "user"
      sendStateChange("connecting")
      requestAudioFocus(context, generation)
      // A 720x1280 portrait stream at 30 fps with a keyframe every 2 s and automatic bitrate
      // between 0.5 and 4.5 Mbps, starting at 2 Mbps with the conservative profile; auto-reconnect
      // is on.
      val configuration =
        Presets.Configuration.STANDARD_PORTRAIT.changing { config ->
          config.video.setSize(720, 1280)
          config.video.setTargetFramerate(30)
          config.video.setKeyframeInterval(2.0f)
          config.video.setMinBitrate(500_000)
          config.video.setInitialBitrate(2_000_000)
          config.video.setMaxBitrate(4_500_000)
          config.video.setUseAutoBitrate(true)
          config.video.setAutoBitrateProfile(BroadcastConfiguration.AutomaticBitrateProfile.CONSERVATIVE)
          config.autoReconnect.setEnabled(true)
          config.logLevel = BroadcastConfiguration.LogLevel.ERROR
          config
        }
      val session =
        BroadcastSession(
          context,
          createListener(generation),
          configuration,
          Presets.Devices.FRONT_CAMERA(context)
        )
      // Stored before devices settle, so a stop issued in the meantime can find and release this
      // session.
      this.session = session
      // Runs once device attachment settles; it needs a ready session with at least one camera and
      // one audio device attached.
      session.awaitDeviceChanges {
        try {
          if (generation != controllerToken) return@awaitDeviceChanges
          val devices = session.listAttachedDevices().filterIsInstance<Device>()
          if (
            !session.isReady ||
              devices.none { it.descriptor.type == Device.Descriptor.DeviceType.CAMERA } ||
              devices.none { it is AudioDevice }
          ) {
            rejectWithError("ivs_camera_unavailable")
            return@awaitDeviceChanges
          }

          if (!attachPreview()) return@awaitDeviceChanges
          // The camera hold is granted asynchronously, so the generation is checked again in its
          // callback.
          CameraPublishingService.acquire(context, "ivs") { acquired ->
            if (generation != controllerToken) return@acquire
            if (!acquired) {
              rejectWithError("ivs_background_camera_unavailable")
              return@acquire
            }
            try {
              // Set before start, so a DISCONNECTED event raised during start is reported as
              // reconnecting.
              sessionStarted = true
              session.start(ingestEndpointText, streamKey)
              startTimeout?.let(mainHandler::removeCallbacks)
              startTimeout = null
              // The promise resolves once start has been called, not when the connection is made;
              // progress after that arrives as onStateChange events.
              pendingStartPromise?.resolve()
              pendingStartPromise = null
            } catch (e: Exception) {
              rejectWithError("ivs_start_failed")
            }
          }
        } catch (e: Exception) {
          rejectWithError("ivs_start_failed")
        }
      }
    } catch (e: Exception) {
      // If the pending promise has already been cleared, the caller's promise is rejected
      // directly; otherwise rejectWithError rejects it.
      if (pendingStartPromise == null) promise.reject("ivs_start_failed", "ivs_start_failed", null)
      rejectWithError("ivs_start_failed")
    }
  }

  /**
   * Invalidates the generation, releases the "ivs" hold, cancels the start timer and rejects
   * pending promises with ivs_cancelled. It then hides the preview, resets quality to "unknown"
   * and emits nextState, if one is given. Any session is then handed to a SessionOperation; later
   * calls join that operation's completions, and with no session or operation the completion gets
   * true at once.
   */
  private fun stopBroadcast(nextState: String?, completion: (Boolean) -> Unit = {}) {
    controllerToken += 1
    appContext.reactContext?.let { CameraPublishingService.release(it, "ivs") }
    sessionStarted = false
    startTimeout?.let(mainHandler::removeCallbacks)
    startTimeout = null
    pendingStartPromise?.reject("ivs_cancelled", "ivs_cancelled", null)
    pendingStartPromise = null
    pendingSwitchPromise?.reject("ivs_cancelled", "ivs_cancelled", null)
    pendingSwitchPromise = null
    viewRef.get()?.show(null)
    previewView = null
    applyNetworkQuality("unknown")

    if (nextState != null) sendStateChange(nextState)

    val session = session
    this.session = null
    // Joins a stop already under way; otherwise wraps the session that was just detached from the
    // module.
    val current = operation ?: session?.let { SessionOperation(it).also { value -> operation = value } }
    if (current == null) {
      releaseAudioFocus()
      completion(true)
      return
    }
    current.completions += completion
    // Only one 10-second timer per operation; when it fires it reports ivs_stop_pending but leaves
    // the completions waiting.
    if (current.timeout == null) {
      val timeout = Runnable {
        if (operation === current) {
          current.timeout = null
          sendStateChange("error", "ivs_stop_pending")
        }
      }
      mainHandler.postDelayed(timeout, 10_000)
      current.timeout = timeout
    }
    // A stop sequence already running is not started twice. After a failure isStopping is reset,
    // so the next stopBroadcast retries with the same session.
    if (current.isStopping) return
    current.isStopping = true
    stopSession(current)
  }

  /**
   * The sequence is: stop streaming, wait for devices, detach each attached device, wait again,
   * confirm none remain, then release. Each callback first checks that this operation is still
   * current. A retry after devices were detached goes straight to release. A failure keeps
   * operation set, so start keeps answering ivs_busy until a later stop succeeds.
   */
  private fun stopSession(operation: SessionOperation) {
    val session = operation.session

    try {
      if (operation.isDevicesDetached) {
        releaseSession(operation)
        return
      }

      try {
        session.stop()
      } catch (e: Exception) {
        // Stopping is best-effort; the devices are detached next.
      }

      session.awaitDeviceChanges {
        if (operation !== this.operation) return@awaitDeviceChanges
        try {
          session.listAttachedDevices().filterIsInstance<Device>().forEach { session.detachDevice(it) }
          session.awaitDeviceChanges {
            if (operation !== this.operation) return@awaitDeviceChanges
            try {
              // check throws if any device is still attached, which sends the operation to
              // failStopOperation.
              check(session.listAttachedDevices().isEmpty())
              operation.isDevicesDetached = true
              releaseSession(operation)
            } catch (e: Exception) {
              operation.isStopping = false
              failStopOperation(operation)
            }
          }
        } catch (e: Exception) {
          operation.isStopping = false
          failStopOperation(operation)
        }
      }
    } catch (e: Exception) {
      operation.isStopping = false
      failStopOperation(operation)
    }
  }

  /**
   * Clears operation and audio focus before running the completions with true. The list is copied
   * and cleared first, so each completion runs once.
   */
  private fun releaseSession(operation: SessionOperation) {
    operation.session.release()
    operation.timeout?.let(mainHandler::removeCallbacks)
    operation.timeout = null
    this.operation = null
    releaseAudioFocus()
    val completions = operation.completions.toList()
    operation.completions.clear()
    completions.forEach { it(true) }
  }

  /**
   * Leaves the session in operation for a retry; waiting "stop" calls get false and reject with
   * ivs_stop_failed.
   */
  private fun failStopOperation(operation: SessionOperation) {
    operation.timeout?.let(mainHandler::removeCallbacks)
    operation.timeout = null
    val completions = operation.completions.toList()
    operation.completions.clear()
    sendStateChange("error", "ivs_stop_failed")
    completions.forEach { it(false) }
  }

  /**
   * Swaps cameras: with facing "user" the target is "environment", so the first BACK camera listed
   * is exchanged for the attached camera.
   */
  private fun switchCamera(promise: Promise) {
    val session = session ?: return promise.reject("ivs_camera_unavailable", "ivs_camera_unavailable", null)
    if (pendingSwitchPromise != null) {
      promise.reject("ivs_camera_unavailable", "ivs_camera_unavailable", null)
      return
    }
    val context = appContext.reactContext ?: return promise.reject("ivs_interrupted", "ivs_interrupted", null)
    val nextFacing = if (facing == "user") "environment" else "user"
    val position =
      if (nextFacing == "user") Device.Descriptor.Position.FRONT
      else Device.Descriptor.Position.BACK
    // Captured without incrementing it, so only a stop or new start in between voids the callback;
    // stopBroadcast has already rejected the pending switch in that case.
    val generation = controllerToken

    try {
      val source =
        session.listAttachedDevices()
          .filterIsInstance<Device>()
          .firstOrNull { it.descriptor.type == Device.Descriptor.DeviceType.CAMERA }
      val replacement =
        BroadcastSession.listAvailableDevices(context).firstOrNull {
          it.type == Device.Descriptor.DeviceType.CAMERA && it.position == position
        }
      if (source == null || replacement == null) {
        promise.reject("ivs_camera_unavailable", "ivs_camera_unavailable", null)
        return
      }
      pendingSwitchPromise = promise
      session.exchangeDevices(source, replacement) { device ->
        if (generation != controllerToken) return@exchangeDevices
        // On success facing is updated before attachPreview, so mirroring follows the new camera.
        // If attachPreview fails, the broadcast has already ended and the switch was rejected with
        // ivs_cancelled.
        if (device?.isValid == true) {
          facing = nextFacing
          if (!attachPreview()) return@exchangeDevices
          pendingSwitchPromise?.resolve(facing)
        } else {
          pendingSwitchPromise?.reject("ivs_camera_unavailable", "ivs_camera_unavailable", null)
        }
        pendingSwitchPromise = null
      }
    } catch (e: Exception) {
      pendingSwitchPromise = null
      promise.reject("ivs_camera_unavailable", "ivs_camera_unavailable", null)
    }
  }

  /** Makes [view] the target of the live preview. */
  fun attachView(view: IvsBroadcastView) {
    // Empties the old target before switching, so one preview is never shown in two views.
    viewRef.get()?.show(null)
    viewRef = WeakReference(view)
    // Shows the preview right away if the session is ready; a failure is already handled inside
    // attachPreview.
    attachPreview()
  }

  /** Clears [view] and stops tracking it if it is the current preview target. */
  fun detachView(view: IvsBroadcastView) {
    view.show(null)
    // Forgets the reference only for the current target, so detaching an older view after a newer
    // attach keeps the newer one.
    if (viewRef.get() === view) viewRef.clear()
  }

  /**
   * Every handler posts to the main thread and runs only while the captured generation is current
   * and a session exists.
   */
  private fun createListener(generation: Int): BroadcastSession.Listener =
    object : BroadcastSession.Listener() {
      override fun onStateChanged(value: BroadcastSession.State) {
        postIfCurrent {
          when (value) {
            BroadcastSession.State.CONNECTING -> sendStateChange("connecting")
            BroadcastSession.State.CONNECTED -> sendStateChange("connected")
            // A DISCONNECTED event before start is ignored; after start it is shown as
            // reconnecting, since auto-reconnect is enabled.
            BroadcastSession.State.DISCONNECTED -> {
              if (sessionStarted) {
                sendStateChange("connecting")
                applyNetworkQuality("poor")
              }
            }
            else -> {}
          }
        }
      }

      override fun onError(exception: BroadcastException) {
        postIfCurrent {
          // Network and timeout errors after start count as reconnecting. Other fatal errors, or a
          // fatal network error before start, end the broadcast with ivs_connection_failed. Any
          // remaining non-fatal error only marks quality as poor.
          val recoverable =
            setOf(
              ErrorType.ERROR_TIMEOUT,
              ErrorType.ERROR_NETWORK,
              ErrorType.ERROR_NETWORK_IO,
              ErrorType.ERROR_CONNECTION_RESET,
              ErrorType.ERROR_CONNECTION_ABORTED,
              ErrorType.ERROR_NOT_CONNECTED
            ).contains(exception.error)
          if (sessionStarted && recoverable) {
            sendStateChange("connecting")
            applyNetworkQuality("poor")
          } else if (exception.isFatal) {
            rejectWithError("ivs_connection_failed")
          } else {
            applyNetworkQuality("poor")
          }
        }
      }

      override fun onRetryStateChanged(value: BroadcastSession.RetryState) {
        postIfCurrent {
          when (value) {
            BroadcastSession.RetryState.RETRYING,
            BroadcastSession.RetryState.WAITING_FOR_INTERNET,
            BroadcastSession.RetryState.WAITING_FOR_BACKOFF_TIMER -> {
              sendStateChange("connecting")
              applyNetworkQuality("poor")
            }
            BroadcastSession.RetryState.SUCCESS -> sendStateChange("connected")
            // Once retrying has failed for good, the broadcast ends and an error event is sent.
            BroadcastSession.RetryState.FAILURE -> rejectWithError("ivs_connection_failed")
            else -> {}
          }
        }
      }

      override fun onTransmissionStatsChanged(statistics: TransmissionStats) {
        postIfCurrent {
          sendEvent(
            "onDiagnostics",
            mapOf(
              "bitrate_bps" to statistics.measuredBitrate.toDouble(),
              "target_bitrate_bps" to statistics.recommendedBitrate.toDouble()
            )
          )
          // EXCELLENT, HIGH and MEDIUM map to "good"; LOW and BAD map to "poor"; any other value
          // maps to "unknown".
          applyNetworkQuality(
            when (statistics.networkHealth) {
              TransmissionStats.NetworkHealth.EXCELLENT,
              TransmissionStats.NetworkHealth.HIGH,
              TransmissionStats.NetworkHealth.MEDIUM -> "good"
              TransmissionStats.NetworkHealth.LOW,
              TransmissionStats.NetworkHealth.BAD -> "poor"
              else -> "unknown"
            }
          )
        }
      }

      // Runs on the main thread, only while this listener's session is still the current one.
      private fun postIfCurrent(work: () -> Unit) {
        mainHandler.post {
          if (generation == controllerToken && session != null) work()
        }
      }
    }

  /**
   * Keeps lifecycle work on the main thread, running it inline when already there and posting it
   * otherwise.
   */
  private fun dispatchOnMain(work: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      work()
      return
    }
    mainHandler.post { work() }
  }

  /**
   * No events are sent once the module is destroyed.
   */
  private fun sendStateChange(state: String, error: String? = null) {
    if (destroyed) return
    val event = mutableMapOf<String, Any?>("state" to state)
    if (error != null) event["error"] = error
    sendEvent("onStateChange", event)
  }

  override fun definition() =
    ModuleDefinition {
      Name("VelvomexIvsBroadcast")

      // Matches the API 28 check in startBroadcast.
      Constant("supported") { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P }

      Constant("diagnosticsSupported") { true }

      Events("onStateChange", "onNetworkHealth", "onDiagnostics")

      AsyncFunction("startCameraBackgroundSession") { id: String, promise: Promise ->
        val context = appContext.reactContext
        if (context != null && !destroyed && !inBackground && appContext.currentActivity != null) {
          // The key is recorded before acquiring, so OnDestroy can release it even while the grant
          // is pending; a denial removes it again.
          val request = "webrtc:$id"
          backgroundCameraRequests.add(request)
          CameraPublishingService.acquire(context, request) { acquired ->
            if (acquired) {
              promise.resolve()
            } else {
              backgroundCameraRequests.remove(request)
              promise.reject("camera_background_unavailable", "Background camera access is unavailable.", null)
            }
          }
        } else {
          promise.reject(
            "camera_background_unavailable",
            "Return to the app before starting camera background access.",
            null
          )
        }
      }.runOnQueue(Queues.MAIN)

      AsyncFunction("stopCameraBackgroundSession") { id: String ->
        val request = "webrtc:$id"
        backgroundCameraRequests.remove(request)
        appContext.reactContext?.let { CameraPublishingService.release(it, request) }
      }.runOnQueue(Queues.MAIN)

      // Skipped while the app is in the background.
      AsyncFunction("refreshCameraBackgroundSessions") {
        if (!inBackground) {
          appContext.reactContext?.let { CameraPublishingService.refresh(it) }
        }
      }.runOnQueue(Queues.MAIN)

      AsyncFunction("start") { options: Map<String, String>, promise: Promise ->
        startBroadcast(options, promise)
      }.runOnQueue(Queues.MAIN)

      // Resolves only once the session is fully released, or at once when there was none.
      AsyncFunction("stop") { promise: Promise ->
        stopBroadcast(nextState = "disconnected") { completed ->
          if (completed) {
            promise.resolve()
          } else {
            promise.reject("ivs_stop_failed", "ivs_stop_failed", null)
          }
        }
      }.runOnQueue(Queues.MAIN)

      // Sets gain 0 or 1 on every attached audio device. With no session or no microphone, the
      // whole broadcast ends with ivs_microphone_failed and the call rejects.
      AsyncFunction("setMuted") { muted: Boolean, promise: Promise ->
        try {
          val session = session ?: throw IllegalStateException("No broadcast")
          val microphones = session.listAttachedDevices().filterIsInstance<AudioDevice>()
          check(microphones.isNotEmpty())
          microphones.forEach { it.setGain(if (muted) 0.0f else 1.0f) }
          promise.resolve()
        } catch (e: Exception) {
          rejectWithError("ivs_microphone_failed")
          promise.reject("ivs_microphone_failed", "ivs_microphone_failed", null)
        }
      }.runOnQueue(Queues.MAIN)

      AsyncFunction("switchCamera") { promise: Promise ->
        switchCamera(promise)
      }.runOnQueue(Queues.MAIN)

      View(IvsBroadcastView::class) {}

      OnActivityEntersBackground {
        dispatchOnMain {
          inBackground = true
          // A broadcast, or a start still pending, keeps running in the background only if the
          // "ivs" camera hold is held.
          if ((session != null || pendingStartPromise != null) && !CameraPublishingService.isHeld("ivs")) {
            interruptBroadcast()
          }
        }
      }

      OnActivityEntersForeground {
        dispatchOnMain {
          inBackground = false
          val context = appContext.reactContext
          if (context != null) {
            try {
              // A refresh failure is only logged, so returning to the foreground is never blocked.
              CameraPublishingService.refresh(context)
            } catch (e: Exception) {
              Log.w("SampleCamera", "Could not refresh background camera access on foreground return.")
            }
          }
        }
      }

      OnDestroy {
        dispatchOnMain {
          // Set first, so the stop below and any later path send no events.
          destroyed = true
          stopBroadcast(nextState = null)
          val context = appContext.reactContext
          if (context != null) {
            for (request in backgroundCameraRequests.toList()) {
              CameraPublishingService.release(context, request)
            }
          }
          backgroundCameraRequests.clear()
          viewRef.clear()
        }
      }
    }

  /** Tracks the stop of a broadcast session and the callbacks waiting for it. */
  private class SessionOperation(val session: BroadcastSession) {
    /**
     * The 10-second stop-pending timer; it is cleared on release or failure.
     */
    var timeout: Runnable? = null
    /**
     * Prevents a second stop sequence from running alongside the first.
     */
    var isStopping = false
    /**
     * Lets a retry skip straight to release.
     */
    var isDevicesDetached = false
    /**
     * Callbacks waiting for the stop result: true once released, false on failure.
     */
    val completions = mutableListOf<(Boolean) -> Unit>()
  }

}
