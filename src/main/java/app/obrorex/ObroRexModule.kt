package app.obrorex

import com.velvomex.obrorex.ObroRexView
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ObroRexModule : Module() {
  override fun definition() =
    ModuleDefinition {
      Name("VelvomexObroRex")
      // TrueSupplier always returns true, so "supported" never yields any other value.
      Constant("supported", TrueSupplier())

      View(ObroRexView::class) {
        Events("onPlaybackMetrics")
        // sourceUrl and streamURL are both nullable Strings. Their setters differ only in the flag
        // they pass to setSource.
        Prop("sourceUrl", SourceSetter)
        // The key is "streamURL" with capitals, unlike the setter's name. Changing this string
        // changes the key.
        Prop("streamURL", StreamUrlSetter)
        Prop("muted", MutedSetter)
        Prop("blendEnabled", BlendEnabledSetter)
        // Non-null String, unlike the two URL props.
        Prop("fit", FitSetter)
        Prop("mirror", MirrorSetter)
        Prop("paused", PausedSetter)
        Prop("reloadKey", ReloadKeySetter)
        Prop("pipEnabled", PipEnabledSetter)
        Prop("playInBackground", PlayInBackgroundSetter)
      }
    }
}
