/*
 * Hosts an IVS image preview inside an Expo view. When the view enters or leaves a window, it
 * finds whichever registered module is an IvsBroadcastModule and calls attachView or detachView
 * with itself, so the module can hand it a preview through show. Detach is reported before super
 * runs.
 */
package com.velvomex.ivsbroadcast

import expo.modules.kotlin.AppContext
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.amazonaws.ivs.broadcast.ImagePreviewView
import expo.modules.kotlin.views.ExpoView

class IvsBroadcastView(
    context: Context,
    private val expoContext: AppContext,
) : ExpoView(context, expoContext) {

    override val shouldUseAndroidLayout: Boolean = true

    /**
     * If no IvsBroadcastModule is registered, the lookup yields null and no module is told of the
     * attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ((expoContext.registry.registry.values
            .firstOrNull { it.module is IvsBroadcastModule }
            ?.module as? IvsBroadcastModule)?.attachView(this))
    }

    override fun onDetachedFromWindow() {
        ((expoContext.registry.registry.values
            .firstOrNull { it.module is IvsBroadcastModule }
            ?.module as? IvsBroadcastModule)?.detachView(this))
        super.onDetachedFromWindow()
    }

    fun show(preview: ImagePreviewView?) {
        removeAllViews()
        // Children are already removed at this point, so a null preview leaves the view empty.
        preview ?: return
        (preview.parent as? ViewGroup)?.removeView(preview)
        // MATCH_PARENT for both width and height.
        addView(preview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
