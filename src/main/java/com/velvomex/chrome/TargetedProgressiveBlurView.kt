/*
 * Draws a blurred copy of another view's rendering behind this view's bounds without capturing a
 * bitmap. The target is resolved through appContext.findView and reflection once this view is
 * attached. A pre-draw listener on the target's tree calls resample, which invalidates only when
 * readiness, offset or size has changed. dispatchDraw then re-records the target's RenderNode into
 * a private node on each draw, and rebuilds the blur and gradient effect only when the radius,
 * plateau, offset or size has changed. Detaching removes the listener and frees the node.
 */
package com.velvomex.chrome

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView

// Replays the target view's RenderNode into a node of our own, aligned to this
// view's position, and applies a blur masked by a vertical gradient: the blur is
// fully visible down to the plateau and fades out toward the bottom edge.
class TargetedProgressiveBlurView(
  context: Context,
  appContext: AppContext,
) : ExpoView(context, appContext) {
  /**
   * Set even while detached; resolution happens on attach.
   */
  private var blurTargetId: Int? = null
  private var blurTarget: View? = null
  private var blurRadius: Float = 30f
  private var plateau: Float = 0.38f
  /**
   * Created on the first successful draw and reused, then discarded on detach.
   */
  private var progressiveNode: RenderNode? = null
  private var targetRenderNode: RenderNode? = null
  /**
   * Kept so the listener can be removed from this exact observer even if the target later changes
   * trees.
   */
  private var observedTree: ViewTreeObserver? = null
  /**
   * The sampled fields hold what resample last saw and only decide whether to invalidate.
   * Int.MIN_VALUE and -1 cannot match real values, so the first sample always invalidates.
   */
  private var sampledReady: Boolean = false
  private var sampledOffsetX: Int = Int.MIN_VALUE
  private var sampledOffsetY: Int = Int.MIN_VALUE
  private var sampledTargetWidth: Int = -1
  private var sampledTargetHeight: Int = -1
  /**
   * The applied fields record the geometry the current RenderEffect was built for. appliedWidth
   * and appliedHeight track this view, not the target.
   */
  private var effectDirty: Boolean = true
  private var appliedOffsetX: Int = Int.MIN_VALUE
  private var appliedOffsetY: Int = Int.MIN_VALUE
  private var appliedWidth: Int = -1
  private var appliedHeight: Int = -1

  private val targetLocation = IntArray(2)
  private val ownLocation = IntArray(2)

  /**
   * A single Runnable instance, so removeCallbacks can cancel a pending repost before a new one is
   * posted.
   */
  private val resampleAfterDraw = Runnable { resample() }

  // Resamples before each draw of the target's tree; while the target has no
  // display list yet, resamples once more after the current frame.
  private val targetPreDrawListener = ViewTreeObserver.OnPreDrawListener {
    resample()
    if (!sampledReady) {
      removeCallbacks(resampleAfterDraw)
      post(resampleAfterDraw)
    }
    // Returning true lets the frame draw.
    true
  }

  fun setBlurRadius(value: Float) {
    // For example, 80 becomes 60 and -5 becomes 0.
    val coercedRadius = value.coerceIn(0f, 60f)
    // Unchanged values return early and do not invalidate.
    if (blurRadius == coercedRadius) {
      return
    }
    blurRadius = coercedRadius
    effectDirty = true
    invalidate()
  }

  fun setPlateau(value: Float) {
    // Capping at 0.9 leaves headroom of at least 0.1, so the fade stops after the plateau stay
    // strictly increasing.
    val coercedPlateau = value.coerceIn(0f, 0.9f)
    if (plateau == coercedPlateau) {
      return
    }
    plateau = coercedPlateau
    effectDirty = true
    invalidate()
  }

  fun setBlurTargetId(id: Int?) {
    if (blurTargetId == id) {
      return
    }
    blurTargetId = id
    // While detached, resolveBlurTarget returns early and the posted call from onAttachedToWindow
    // picks the id up.
    resolveBlurTarget()
  }

  // Mask is opaque from 0 to plateau, then fades to fully transparent at 1.
  private fun applyProgressiveEffect(
    node: RenderNode,
    offsetY: Int,
  ) {
    val blurEffect = RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP)

    // With plateau 0.38, headroom is 0.62 and the stops are 0, 0.38, 0.4544, 0.566, 0.69, 0.814,
    // 0.9256 and 1.
    val maskHeadroom = 1f - plateau
    // The node is translated by the negative offset, so in the node's own coordinates this view's
    // top edge is at offsetY. Spanning offsetY to offsetY + height puts the gradient over exactly
    // this view's height.
    val gradient = LinearGradient(
      0f,
      offsetY.toFloat(),
      0f,
      offsetY.toFloat() + height,
      intArrayOf(
        Color.WHITE,
        Color.WHITE,
        Color.argb(248, 255, 255, 255),
        Color.argb(225, 255, 255, 255),
        Color.argb(170, 255, 255, 255),
        Color.argb(90, 255, 255, 255),
        Color.argb(25, 255, 255, 255),
        Color.TRANSPARENT,
      ),
      floatArrayOf(
        0f,
        plateau,
        plateau + (maskHeadroom * 0.12f),
        plateau + (maskHeadroom * 0.30f),
        plateau + (maskHeadroom * 0.50f),
        plateau + (maskHeadroom * 0.70f),
        plateau + (maskHeadroom * 0.88f),
        1f,
      ),
      Shader.TileMode.CLAMP,
    )
    val maskEffect = RenderEffect.createShaderEffect(gradient)
    // DST_IN keeps the blurred pixels and scales their alpha by the mask's alpha, so the blur
    // fades with the gradient.
    node.setRenderEffect(RenderEffect.createBlendModeEffect(blurEffect, maskEffect, BlendMode.DST_IN))
  }

  private fun detachTargetObserver() {
    // Removing a listener from a dead observer throws, so only a live observer is touched.
    observedTree?.takeIf { it.isAlive }?.removeOnPreDrawListener(targetPreDrawListener)
    observedTree = null
    removeCallbacks(resampleAfterDraw)
  }

  // Finds the view registered under blurTargetId, reads its blurTargetView and that
  // view's renderNode by reflection, and observes the target's view tree.
  private fun resolveBlurTarget() {
    if (!isAttachedToWindow) {
      return
    }
    // Any missing link, such as no id, no view or no field, leaves resolvedTarget null.
    val resolvedTarget = blurTargetId?.let { appContext.findView(it) }?.blurTargetView()
    val resolvedRenderNode = resolvedTarget?.renderNode()
    // Compared by identity; if neither the target nor its node changed, the existing listener
    // stays in place.
    if (resolvedTarget === blurTarget && resolvedRenderNode === targetRenderNode) {
      return
    }
    detachTargetObserver()
    blurTarget = resolvedTarget
    targetRenderNode = resolvedRenderNode
    // A dead observer is not observed, and observedTree stays null.
    resolvedTarget?.getViewTreeObserver()?.takeIf { it.isAlive }?.let { observer ->
      observer.addOnPreDrawListener(targetPreDrawListener)
      observedTree = observer
    }
    // A new target invalidates the old effect, whose gradient was placed for the old geometry.
    effectDirty = true
    invalidate()
  }

  // Re-records the target's RenderNode into our node, shifted by this view's offset
  // from the target, and refreshes the effect when the geometry has changed.
  private fun updateProgressiveNode(): Boolean {
    val currentTarget = blurTarget ?: return false
    val currentTargetNode = targetRenderNode ?: return false
    if (!currentTargetNode.hasDisplayList() || currentTarget.width <= 0 || currentTarget.height <= 0) {
      // Returning false makes dispatchDraw draw nothing for this frame.
      return false
    }
    currentTarget.getLocationInWindow(targetLocation)
    getLocationInWindow(ownLocation)
    // For example, with this view at y 300 in the window and the target at y 100, offsetY is 200.
    // translationY becomes -200, so target row 200 lands at this view's top.
    val offsetX = ownLocation[0] - targetLocation[0]
    val offsetY = ownLocation[1] - targetLocation[1]
    val node = progressiveNode ?: RenderNode("VelvomexTargetedProgressiveBlur").also { progressiveNode = it }
    node.setPosition(0, 0, currentTarget.width, currentTarget.height)
    // The node is sized to the whole target, not to this view; the translation selects the part
    // that shows.
    val canvas = node.beginRecording(currentTarget.width, currentTarget.height)
    try {
      canvas.drawRenderNode(currentTargetNode)
    } finally {
      // endRecording runs in finally because a recording that has begun must be ended even if
      // drawing throws.
      node.endRecording()
    }
    node.translationX = -offsetX.toFloat()
    node.translationY = -offsetY.toFloat()
    // The gradient depends on offsetY and this view's height, so the effect is rebuilt only when
    // those, or the settings, have changed.
    if (effectDirty || offsetX != appliedOffsetX || offsetY != appliedOffsetY || width != appliedWidth || height != appliedHeight) {
      applyProgressiveEffect(node, offsetY)
      effectDirty = false
      appliedOffsetX = offsetX
      appliedOffsetY = offsetY
      appliedWidth = width
      appliedHeight = height
    }
    return node.hasDisplayList()
  }

  // Invalidates only when the target's readiness, offset or size has changed since
  // the last sample.
  private fun resample() {
    val currentTarget = blurTarget ?: return
    val currentTargetNode = targetRenderNode
    // ready stays false until the target's node has a display list. That makes the pre-draw
    // listener repost resample after the frame.
    val ready = currentTargetNode != null && currentTargetNode.hasDisplayList()
    currentTarget.getLocationInWindow(targetLocation)
    getLocationInWindow(ownLocation)
    val offsetX = ownLocation[0] - targetLocation[0]
    val offsetY = ownLocation[1] - targetLocation[1]
    if (ready == sampledReady &&
      offsetX == sampledOffsetX &&
      offsetY == sampledOffsetY &&
      currentTarget.width == sampledTargetWidth &&
      currentTarget.height == sampledTargetHeight
    ) {
      return
    }
    sampledReady = ready
    sampledOffsetX = offsetX
    sampledOffsetY = offsetY
    sampledTargetWidth = currentTarget.width
    sampledTargetHeight = currentTarget.height
    // Invalidation leads to dispatchDraw, which re-records the node and checks the effect.
    invalidate()
  }

  override fun onSizeChanged(
    w: Int,
    h: Int,
    oldw: Int,
    oldh: Int,
  ) {
    super.onSizeChanged(w, h, oldw, oldh)
    // A layout pass that keeps the size does not force an effect rebuild.
    if (w == oldw && h == oldh) {
      return
    }
    effectDirty = true
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Deferred to a later message on the UI thread, so resolution runs after this attach call has
    // returned.
    post { resolveBlurTarget() }
  }

  override fun onDetachedFromWindow() {
    detachTargetObserver()
    // The display list is discarded before the node is dropped; a later attach creates a new node.
    progressiveNode?.discardDisplayList()
    progressiveNode = null
    blurTarget = null
    targetRenderNode = null
    super.onDetachedFromWindow()
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int,
  ) {
    // Takes the spec sizes as given, whatever the measure mode.
    setMeasuredDimension(
      MeasureSpec.getSize(widthMeasureSpec),
      MeasureSpec.getSize(heightMeasureSpec),
    )
  }

  override fun dispatchDraw(canvas: Canvas) {
    // RenderEffect needs API 31 (S), and drawRenderNode needs a hardware-accelerated canvas.
    // super.dispatchDraw is never called, so child views are not drawn.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !canvas.isHardwareAccelerated || width <= 0 || height <= 0) {
      return
    }

    if (!updateProgressiveNode()) {
      return
    }
    progressiveNode?.let(canvas::drawRenderNode)
  }

  companion object {
    /**
     * Returns null when no class in the chain declares the field or its value is not a RenderNode.
     */
    private fun View.renderNode(): RenderNode? = findFieldRecursively("renderNode") as? RenderNode

    private fun View.blurTargetView(): View? = findFieldRecursively("blurTargetView") as? View

    // Reads a declared field by name, walking up the class hierarchy until it is found.
    private fun Any.findFieldRecursively(name: String): Any? {
      var currentClass: Class<*>? = javaClass
      while (currentClass != null) {
        try {
          val field = currentClass.getDeclaredField(name)
          field.isAccessible = true
          return field.get(this)
        } catch (e: NoSuchFieldException) {
          currentClass = currentClass.superclass
        } catch (e: ReflectiveOperationException) {
          // Any other reflective failure stops the search with null rather than trying the
          // superclasses.
          return null
        }
      }
      return null
    }
  }
}
