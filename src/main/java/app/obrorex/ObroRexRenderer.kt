/*
 * Renders incoming video onto outputTexture through its own EGL context, taking pictures either as
 * WebRTC VideoFrames through onFrame or as images written to the Surface handed out by
 * onInputReady. Each picture is drawn into an offscreen buffer whose longer side is capped at
 * 1920, shrunk to a 32x18 luma grid for BlendDetector, and then shown by drawBlend, which
 * cross-fades from the earlier picture when a visual change is detected. All GL work runs on one
 * HandlerThread; besides the atomic counter, only released, pendingFrame and frameScheduled are
 * shared with caller threads, under lock. Every second, frame rate, change rate and status go to
 * onMetrics on the main thread. Resources are built from init and torn down after release, which
 * ends all work.
 */
package app.obrorex

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.oney.WebRTCModule.EglUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.webrtc.EglBase
import org.webrtc.GlRectDrawer
import org.webrtc.GlShader
import org.webrtc.GlTextureFrameBuffer
import org.webrtc.GlUtil
import org.webrtc.VideoFrame
import org.webrtc.VideoFrameDrawer
import org.webrtc.VideoSink

class ObroRexRenderer(
  private val outputTexture: SurfaceTexture,
  private val onInputReady: (Surface) -> Unit,
  private val onMetrics: (Map<String, Any?>) -> Unit,
) : VideoSink {
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * The setters post their changes here, so the fields not guarded by lock are only touched on
   * this thread.
   */
  private val renderThread = HandlerThread("VelvomexObroRex").apply { start() }
  private val renderHandler = Handler(renderThread.looper)
  private val lock = Any()
  /**
   * Counts frames from both onFrame and the input Surface; fpsRunnable reads and zeroes it each
   * second.
   */
  private val framesReceived = AtomicInteger()
  /**
   * Holds one glReadPixels of the luma target: 32x18 = 576 RGBA pixels, 2304 bytes.
   */
  private val pixelBuffer = ByteBuffer.allocateDirect(
    32 * 18 * 4,
  ).order(ByteOrder.nativeOrder())
  private val lumaValues = IntArray(32 * 18)
  /**
   * Identity texture transform used when shrinking the offscreen picture into the luma target.
   */
  private val transformMatrix = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }
  private val oesTransform = FloatArray(16)
  /**
   * Full-view quad as a triangle strip; the blend shader scales these positions to fit or fill.
   */
  private val vertexBuffer = GlUtil.createFloatBuffer(
    floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f),
  )
  private val texCoordBuffer = GlUtil.createFloatBuffer(
    floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f),
  )
  private val blendDetector = BlendDetector()
  private val clock = Clock()

  private var eglBase: EglBase? = null
  private var rectDrawer: GlRectDrawer? = null
  private var frameDrawer: VideoFrameDrawer? = null
  private var blendShader: GlShader? = null
  private var oesTextureId = 0
  private var inputTexture: SurfaceTexture? = null
  private var inputSurface: Surface? = null
  /**
   * These three buffers rotate in processRenderedFrame: scratch receives each new render, current
   * is what drawBlend shows, previous is the picture a fade starts from.
   */
  private var currentBuffer: GlTextureFrameBuffer? = null
  private var previousBuffer: GlTextureFrameBuffer? = null
  private var scratchBuffer: GlTextureFrameBuffer? = null
  private var lumaBuffer: GlTextureFrameBuffer? = null
  private var released = false
  private var fpsPeriodStart = clock.now()
  /**
   * Age source for the status logic; null until a frame is drawn and again after a reset.
   */
  private var lastRenderTime: Double? = null
  private var enabled = true
  private var blendEnabled = true
  private var cropToFill = false
  private var mirror = false
  private var viewWidth = 1
  private var viewHeight = 1
  private var frameWidth = 0
  private var frameHeight = 0
  private var state = "loading"
  private var wantPlay = false
  private var errorMessage: String? = null
  private var hasFrame = false
  /**
   * True only when previousBuffer holds an earlier same-size picture that a fade may start from.
   */
  private var previousValid = false
  private var blendStartTime = 0.0
  private var blendActive = false
  /**
   * Only the newest frame waits here; frameScheduled keeps at most one drain posted at a time.
   */
  private var pendingFrame: VideoFrame? = null
  private var frameScheduled = false

  private val drawRunnable = Runnable { runIfAvailable { drawBlend() } }
  /**
   * Runs each second on the render thread: 30 frames over 1.0 s give 30.0, the state is updated
   * from the age of the last render, and it stops rescheduling once released.
   */
  private val fpsRunnable = object : Runnable {
    override fun run() {
      if (!isReleased()) {
        val now = clock.now()
        val count = framesReceived.getAndSet(0)
        val elapsed = now - fpsPeriodStart
        fpsPeriodStart = now
        if (enabled) {
          state = PlaybackStatus.resolveState(state, false, wantPlay, lastRenderTime?.let { now - it })
        }
        publishMetrics(if (enabled && elapsed > 0.0) count / elapsed else 0.0)
        // Cleared after publishing, so blendActive tells whether a fade was mid-way during the
        // last second.
        blendActive = false
        renderHandler.postDelayed(this, 1000L)
      }
    }
  }

  init {
    renderHandler.post { initOnRenderThread() }
  }

  fun reset() = renderHandler.post { resetState() }

  /**
   * Marks released under lock so onFrame and queued work stop at once, frees any waiting frame and
   * leaves GL teardown to the render thread; later calls return early.
   */
  fun release(releaseOutput: Boolean) {
    synchronized(lock) {
      if (released) return
      released = true
      pendingFrame?.release()
      pendingFrame = null
    }
    renderHandler.post { releaseResources(releaseOutput) }
  }

  fun setBlendOptions(blend: Boolean, crop: Boolean, mirrored: Boolean) = renderHandler.post {
    blendEnabled = blend
    cropToFill = crop
    mirror = mirrored
    // Without blending the old picture is never shown, so drawBlend samples the current one twice.
    if (!blendEnabled) previousValid = false
    runIfAvailable { drawBlend() }
  }

  fun setStatus(value: String, active: Boolean, error: String? = null) = renderHandler.post {
    state = value
    wantPlay = active
    errorMessage = error
    // While errorMessage stays non-null, runIfAvailable skips all guarded GL work; passing null
    // clears it.
    if (error != null) publishMetrics(0.0)
  }

  fun setViewSize(width: Int, height: Int) = renderHandler.post {
    viewWidth = max(1, width)
    viewHeight = max(1, height)
    runIfAvailable { drawBlend() }
  }

  /**
   * Only the Surface path relies on this size; drawFrame takes its size from each VideoFrame.
   */
  fun setFrameSize(width: Int, height: Int) = renderHandler.post {
    if (width > 0 && height > 0) {
      frameWidth = width
      frameHeight = height
    }
  }

  /**
   * Disabling frees the three picture buffers and the frame drawer; every draw path checks enabled
   * first.
   */
  fun setEnabled(value: Boolean) = renderHandler.post {
    if (enabled != value) {
      enabled = value
      resetState()
      if (!enabled) runIfAvailable { releaseBlendResources() }
    }
  }

  /**
   * Called on the sender's thread. The frame is retained to outlive this call; an older waiting
   * frame is released unseen, so of three frames arriving before the render thread runs only the
   * third is drawn, though all three count toward decodedFps.
   */
  override fun onFrame(frame: VideoFrame) {
    synchronized(lock) {
      if (released) return
      framesReceived.incrementAndGet()
      frame.retain()
      pendingFrame?.release()
      pendingFrame = frame
      if (!frameScheduled) {
        frameScheduled = true
        renderHandler.post { drainPendingFrame() }
      }
    }
  }

  private fun isReleased() = synchronized(lock) { released }

  private fun resetState() {
    blendDetector.reset()
    hasFrame = false
    previousValid = false
    lastRenderTime = null
    blendStartTime = 0.0
    framesReceived.set(0)
    blendActive = false
    fpsPeriodStart = clock.now()
    renderHandler.removeCallbacks(drawRunnable)
    runIfAvailable { clear() }
  }

  /**
   * Creates an EGL context shared with the WebRTC root context and bound to outputTexture, then
   * the drawers, four offscreen buffers and the blend shader. The OES texture backs the input
   * SurfaceTexture, whose callback runs drawOes on the render thread. A failure here is caught by
   * runIfAvailable and marks the renderer failed.
   */
  private fun initOnRenderThread() = runIfAvailable {
    eglBase = EglBase.create(EglUtils.getRootEglBaseContext(), EglBase.CONFIG_RGBA).also {
      it.createSurface(outputTexture)
      it.makeCurrent()
    }
    rectDrawer = GlRectDrawer()
    frameDrawer = VideoFrameDrawer()
    currentBuffer = GlTextureFrameBuffer(GLES20.GL_RGBA)
    previousBuffer = GlTextureFrameBuffer(GLES20.GL_RGBA)
    scratchBuffer = GlTextureFrameBuffer(GLES20.GL_RGBA)
    lumaBuffer = GlTextureFrameBuffer(GLES20.GL_RGBA).apply {
      setSize(32, 18)
    }
    // The vertex shader scales the quad and, with mirror at 1, flips the texture horizontally; the
    // fragment shader mixes old to new by amount, 0 showing only the old picture.
    blendShader = GlShader(
      """
      attribute vec2 position;
      attribute vec2 texCoord;
      uniform vec2 scale;
      uniform float mirror;
      varying vec2 uv;
      void main() {
        gl_Position = vec4(position * scale, 0.0, 1.0);
        uv = vec2(mix(texCoord.x, 1.0 - texCoord.x, mirror), texCoord.y);
      }
    """,
      """
      precision mediump float;
      uniform sampler2D newPicture;
      uniform sampler2D oldPicture;
      uniform float amount;
      varying vec2 uv;
      void main() {
        gl_FragColor = mix(texture2D(oldPicture, uv), texture2D(newPicture, uv), amount);
      }
    """,
    )
    oesTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
    inputTexture = SurfaceTexture(oesTextureId).also {
      it.setOnFrameAvailableListener({ runIfAvailable { drawOes() } }, renderHandler)
    }
    val surface = Surface(inputTexture)
    inputSurface = surface
    // Skipped if release happened before the main thread gets to it.
    mainHandler.post { if (!isReleased()) onInputReady(surface) }
    clear()
    renderHandler.postDelayed(fpsRunnable, 1000L)
  }

  private fun clear() {
    val egl = eglBase ?: return
    if (isReleased()) return
    egl.makeCurrent()
    // Framebuffer 0 is the EGL window surface on outputTexture.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    GLES20.glClearColor(0f, 0f, 0f, 1f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    egl.swapBuffers()
  }

  /**
   * Removing all queued messages first keeps fpsRunnable, fade redraws and drains from touching
   * freed objects. Runtime errors are swallowed so teardown goes on, and the finally block always
   * frees EGL, optionally the output texture, and ends the thread.
   */
  private fun releaseResources(releaseOutput: Boolean) {
    renderHandler.removeCallbacksAndMessages(null)
    try {
      inputTexture?.setOnFrameAvailableListener(null)
      inputSurface?.release()
      inputTexture?.release()
      eglBase?.makeCurrent()
      if (oesTextureId != 0) GLES20.glDeleteTextures(1, intArrayOf(oesTextureId), 0)
      currentBuffer?.release()
      previousBuffer?.release()
      scratchBuffer?.release()
      lumaBuffer?.release()
      blendShader?.release()
      frameDrawer?.release()
      rectDrawer?.release()
    } catch (_: RuntimeException) {
    } finally {
      runCatching { eglBase?.release() }
      if (releaseOutput) outputTexture.release()
      renderThread.quitSafely()
    }
  }

  private fun releaseBlendResources() {
    eglBase?.makeCurrent()
    currentBuffer?.release()
    previousBuffer?.release()
    scratchBuffer?.release()
    frameDrawer?.release()
  }

  private fun drawOes() {
    val egl = eglBase ?: return
    val texture = inputTexture ?: return
    egl.makeCurrent()
    // Latched before the enabled and size checks, so the queued image is consumed even when
    // nothing is drawn.
    texture.updateTexImage()
    if (!enabled || frameWidth <= 0 || frameHeight <= 0) return
    framesReceived.incrementAndGet()
    texture.getTransformMatrix(oesTransform)
    val renderTarget = prepareFramebuffer(frameWidth, frameHeight)
    rectDrawer!!.drawOes(oesTextureId, oesTransform, frameWidth, frameHeight, 0, 0, renderTarget.width, renderTarget.height)
    processRenderedFrame()
  }

  private fun drawPendingFrame(frame: VideoFrame) {
    if (enabled) drawFrame(frame)
  }

  /**
   * Rotated sizes keep portrait frames upright through the size cap and drawBlend's aspect math.
   */
  private fun drawFrame(frame: VideoFrame) {
    val egl = eglBase ?: return
    egl.makeCurrent()
    frameWidth = frame.rotatedWidth
    frameHeight = frame.rotatedHeight
    val renderTarget = prepareFramebuffer(frameWidth, frameHeight)
    frameDrawer!!.drawFrame(frame, rectDrawer!!, android.graphics.Matrix(), 0, 0, renderTarget.width, renderTarget.height)
    processRenderedFrame()
  }

  private fun drawBlend() {
    // Keeps at most one redraw queued, whether this call came from a frame, a setter or the fade
    // timer.
    renderHandler.removeCallbacks(drawRunnable)
    val egl = eglBase ?: return
    if (!enabled || !hasFrame || isReleased()) return
    egl.makeCurrent()
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    GLES20.glViewport(0, 0, viewWidth, viewHeight)
    GLES20.glClearColor(0f, 0f, 0f, 1f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    val duration = if (blendEnabled && previousValid) blendDetector.blendDuration() else 0.0
    // Fade progress: a 0.25 s duration with 0.1 s elapsed gives 0.4; a duration of 0, as without a
    // valid previous picture, gives 1.
    val amount = if (duration <= 0.0) 1f else ((clock.now() - blendStartTime) / duration).coerceIn(0.0, 1.0).toFloat()
    val shader = blendShader!!
    shader.useProgram()
    shader.setVertexAttribArray("position", 2, vertexBuffer)
    shader.setVertexAttribArray("texCoord", 2, texCoordBuffer)
    val sourceAspect = currentBuffer!!.width.toFloat() / currentBuffer!!.height.toFloat()
    val viewAspect = viewWidth.toFloat() / viewHeight.toFloat()
    // A 1920x1080 source in a 1080x1920 view gives about 3.16: fit scales 1 by 0.32, letterboxing
    // top and bottom, while fill scales 3.16 by 1, cutting off the sides.
    val displayAspect = sourceAspect / viewAspect
    val scaleX = if (cropToFill) max(1f, displayAspect) else min(1f, displayAspect)
    val scaleY = if (cropToFill) max(1f, 1f / displayAspect) else min(1f, 1f / displayAspect)
    GLES20.glUniform2f(shader.getUniformLocation("scale"), scaleX, scaleY)
    GLES20.glUniform1f(shader.getUniformLocation("mirror"), if (mirror) 1f else 0f)
    GLES20.glUniform1f(shader.getUniformLocation("amount"), amount)
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentBuffer!!.textureId)
    GLES20.glUniform1i(shader.getUniformLocation("newPicture"), 0)
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, if (previousValid) previousBuffer!!.textureId else currentBuffer!!.textureId)
    GLES20.glUniform1i(shader.getUniformLocation("oldPicture"), 1)
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    GlUtil.checkNoGLES2Error("Frame blend draw")
    egl.swapBuffers()
    // Redraws about every 16 ms until amount reaches 1; only a mid-way amount counts as active.
    if (amount > 0f && amount < 1f) blendActive = true
    if (amount < 1f) renderHandler.postDelayed(drawRunnable, 16L)
  }

  private fun publishMetrics(fps: Double) {
    val time = clock.now()
    val changeFps = blendDetector.changeFps()
    val lastChange = blendDetector.lastChangeTime()
    // Null unless the detector reports a positive rate and its last change is under 2.5 s old.
    val visibleChangeFps = changeFps.takeIf { it > 0.0 && lastChange != null && (time - lastChange) < 2.5 }
    val metrics = mapOf<String, Any?>(
      "decodedFps" to fps,
      "visualChangeFps" to visibleChangeFps,
      "blendActive" to blendActive,
      "width" to frameWidth,
      "height" to frameHeight,
      "renderingSuspended" to !enabled,
      "state" to state,
      "error" to errorMessage,
    )
    mainHandler.post { if (!isReleased()) onMetrics(metrics) }
  }

  /**
   * Clears frameScheduled so the next onFrame posts a new drain; the finally release balances the
   * retain in onFrame even when drawing is skipped or fails.
   */
  private fun drainPendingFrame() {
    val frame = synchronized(lock) {
      pendingFrame.also { pendingFrame = null; frameScheduled = false }
    } ?: return
    try {
      runIfAvailable { drawPendingFrame(frame) }
    } finally {
      frame.release()
    }
  }

  // Scales the frame down so its longer side is at most 1920 pixels.
  private fun prepareFramebuffer(width: Int, height: Int): GlTextureFrameBuffer {
    // 3840x2160 gives scale 0.5 and a 1920x1080 target; 1280x720 gives min(1.0, 1.5) = 1 and stays
    // as is.
    val scale = min(1.0, 1920.0 / max(width, height))
    val targetWidth = max(1, (width * scale).roundToInt())
    val targetHeight = max(1, (height * scale).roundToInt())
    val renderTarget = scratchBuffer!!
    renderTarget.setSize(targetWidth, targetHeight)
    // A picture of a new size is not blended with the kept ones, so detection and blend history
    // restart.
    if (hasFrame && (currentBuffer!!.width != targetWidth || currentBuffer!!.height != targetHeight)) {
      blendDetector.reset()
      hasFrame = false
      previousValid = false
    }
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderTarget.frameBufferId)
    GLES20.glViewport(0, 0, targetWidth, targetHeight)
    return renderTarget
  }

  /**
   * Expects the new picture in scratchBuffer, bound by prepareFramebuffer. It shrinks that picture
   * into the luma target, reads it back, asks BlendDetector whether it changed, rotates the
   * buffers and redraws.
   */
  private fun processRenderedFrame() {
    val time = clock.now()
    lastRenderTime = time
    state = PlaybackStatus.resolveState(state, true, wantPlay, 0.0)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lumaBuffer!!.frameBufferId)
    rectDrawer!!.drawRgb(
      scratchBuffer!!.textureId,
      transformMatrix,
      scratchBuffer!!.width,
      scratchBuffer!!.height,
      0,
      0,
      32,
      18,
    )
    pixelBuffer.clear()
    GLES20.glReadPixels(
      0,
      0,
      32,
      18,
      GLES20.GL_RGBA,
      GLES20.GL_UNSIGNED_BYTE,
      pixelBuffer,
    )
    // Weighted luma of each sampled pixel.
    repeat(lumaValues.size) { offset ->
      val index = offset * 4
      val red = pixelBuffer[index].toInt() and 0xff
      val green = pixelBuffer[index + 1].toInt() and 0xff
      val blue = pixelBuffer[index + 2].toInt() and 0xff
      // The weights add up to 256, keeping the result in 0..255: white gives 256 * 255 / 256 =
      // 255.
      lumaValues[offset] = (77 * red + 150 * green + 29 * blue) / 256
    }
    // On a visual change the current picture becomes the one blended from.
    if (blendDetector.detectChange(lumaValues, time)) {
      val previous = previousBuffer
      previousBuffer = currentBuffer
      currentBuffer = scratchBuffer
      scratchBuffer = previous
      // For the first picture hasFrame is still false, so no fade starts from an empty buffer.
      previousValid = hasFrame
      blendStartTime = time
    } else {
      // The new picture replaces the shown one while previousBuffer keeps the last change's
      // picture, so a running fade continues toward fresh content.
      val current = currentBuffer
      currentBuffer = scratchBuffer
      scratchBuffer = current
    }
    hasFrame = true
    drawBlend()
  }

  /**
   * Does nothing after release or while an error is set; a RuntimeException sets the failed state,
   * stops the fade timer and publishes once, after which later guarded work is skipped.
   */
  private fun runIfAvailable(block: () -> Unit) {
    if (isReleased() || errorMessage != null) return
    try {
      block()
    } catch (_: RuntimeException) {
      errorMessage = "Video renderer is unavailable on this device"
      state = "failed"
      renderHandler.removeCallbacks(drawRunnable)
      publishMetrics(0.0)
    }
  }

  private class Clock {
    /**
     * Seconds as a Double from the monotonic nanosecond timer, unaffected by wall-clock changes.
     */
    fun now() = System.nanoTime() / 1_000_000_000.0
  }
}
