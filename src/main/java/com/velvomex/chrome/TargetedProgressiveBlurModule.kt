/*
 * Registers an Expo module named VelvomexTargetedProgressiveBlur with one native view, whose three
 * props pass straight to setters on TargetedProgressiveBlurView.
 */
package com.velvomex.chrome

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class TargetedProgressiveBlurModule : Module() {
  override fun definition() =
    ModuleDefinition {
      Name("VelvomexTargetedProgressiveBlur")

      View(TargetedProgressiveBlurView::class) {
        Prop("blurRadius") { view: TargetedProgressiveBlurView, radius: Float -> view.setBlurRadius(radius) }
        Prop("plateau") { view: TargetedProgressiveBlurView, plateau: Float -> view.setPlateau(plateau) }
        // The target id is nullable, so a null from JavaScript is forwarded as it is.
        Prop("blurTargetId") { view: TargetedProgressiveBlurView, id: Int? -> view.setBlurTargetId(id) }
      }
    }
}
