/*
 * Sets its view id to the given number and adds its one Content child when built, so a blur view
 * that searches the tree for that id finds it and can observe the child's tree.
 */
package harness

import android.content.Context
import android.graphics.RenderNode
import android.view.View
import android.widget.FrameLayout

/** Plays the component that a blur view targets: it holds its blurTargetView, which holds a renderNode. */
class BlurTarget(context: Context, id: Int) : FrameLayout(context) {
  class Content(context: Context) : View(context) {
    @Suppress("unused")
    private val renderNode = RenderNode("content")
  }

  val blurTargetView = Content(context)

  init {
    this.id = id
    addView(blurTargetView)
  }
}
