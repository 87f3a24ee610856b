package app.obrorex

import Ld.s_2
import cc.e_2
import com.velvomex.obrorex.ObroRexView
import expo.modules.kotlin.views.r_2
import kotlin.reflect.typeOf
import mc.g_2
import mc.h_2

class ObroRexModule : cc.c_2() {
  override fun definition(): e_2 {
    // Uses the runtime class, so a subclass shows up under its own name in the traced section.
    val sectionName = "${javaClass}.ModuleDefinition"
    // Traced section, closed again whether the definition succeeds or throws.
    l3.a_2.c("[ExpoModulesCore] $sectionName")
    try {
      val builder = cc.d_2(this@ObroRexModule)
      builder.r("VelvomexObroRex")
      val supported = dc.c_2("supported")
      // TrueSupplier always returns true, so "supported" never yields any other value.
      supported.b(TrueSupplier())
      builder.l()["supported"] = supported

      val viewClass = ObroRexView::class
      // Any exception while building this converter is swallowed and the typeOf fallback below is
      // used instead.
      val viewType = runCatching {
        mc.d_2(h_2.a(s_2.h(ObroRexView::class.java, false, null)), ViewClassProvider)
      }.getOrNull() ?: g_2.c(typeOf<ObroRexView>())
      val view = r_2(viewClass, viewType, builder.m())
      tc.b_2.g(view)
      view.b("onPlaybackMetrics")

      // Each prop reuses a registered type for its class and nullability, else builds one.
      var sourceUrlType = lc.c_2.a_5.a()[Pair(String::class, true)] as lc.b_2?
      if (sourceUrlType == null) {
        // Same fallback as for the view: a failure here is dropped and typeOf<String?>() is used.
        val converter = runCatching { mc.d_2(h_2.a(s_2.m), SourceUrlTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<String?>())
        sourceUrlType = lc.b_2(converter, null)
      }
      // sourceUrl and streamURL share the nullable String lookup key. Their setters differ only in
      // the flag they pass to setSource.
      view.j()["sourceUrl"] = expo.modules.kotlin.views.c_2("sourceUrl", sourceUrlType, SourceSetter)

      var streamUrlType = lc.c_2.a_5.a()[Pair(String::class, true)] as lc.b_2?
      if (streamUrlType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.m), StreamUrlTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<String?>())
        streamUrlType = lc.b_2(converter, null)
      }
      // The stored key is "streamURL" with capitals, unlike the variable name. Changing this
      // string changes the key.
      view.j()["streamURL"] = expo.modules.kotlin.views.c_2("streamURL", streamUrlType, StreamUrlSetter)

      // Non-null Boolean key, also looked up by blendEnabled, mirror, paused, pipEnabled and
      // playInBackground.
      var mutedType = lc.c_2.a_5.a()[Pair(Boolean::class, false)] as lc.b_2?
      if (mutedType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.n), MutedTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Boolean>())
        mutedType = lc.b_2(converter, null)
      }
      view.j()["muted"] = expo.modules.kotlin.views.c_2("muted", mutedType, MutedSetter)

      var blendEnabledType = lc.c_2.a_5.a()[Pair(Boolean::class, false)] as lc.b_2?
      if (blendEnabledType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.n), BlendEnabledTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Boolean>())
        blendEnabledType = lc.b_2(converter, null)
      }
      view.j()["blendEnabled"] = expo.modules.kotlin.views.c_2("blendEnabled", blendEnabledType, BlendEnabledSetter)

      // Non-null String, so this does not reuse the nullable key of the two URL props.
      var fitType = lc.c_2.a_5.a()[Pair(String::class, false)] as lc.b_2?
      if (fitType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.l), FitTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<String>())
        fitType = lc.b_2(converter, null)
      }
      view.j()["fit"] = expo.modules.kotlin.views.c_2("fit", fitType, FitSetter)

      var mirrorType = lc.c_2.a_5.a()[Pair(Boolean::class, false)] as lc.b_2?
      if (mirrorType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.n), MirrorTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Boolean>())
        mirrorType = lc.b_2(converter, null)
      }
      view.j()["mirror"] = expo.modules.kotlin.views.c_2("mirror", mirrorType, MirrorSetter)

      var pausedType = lc.c_2.a_5.a()[Pair(Boolean::class, false)] as lc.b_2?
      if (pausedType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.n), PausedTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Boolean>())
        pausedType = lc.b_2(converter, null)
      }
      view.j()["paused"] = expo.modules.kotlin.views.c_2("paused", pausedType, PausedSetter)

      // Every lookup hits the same a_5.a() map, keyed by class and a nullability flag.
      var reloadKeyType = lc.c_2.a_5.a()[Pair(Int::class, false)] as lc.b_2?
      if (reloadKeyType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.b), ReloadKeyTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Int>())
        reloadKeyType = lc.b_2(converter, null)
      }
      view.j()["reloadKey"] = expo.modules.kotlin.views.c_2("reloadKey", reloadKeyType, ReloadKeySetter)

      var pipEnabledType = lc.c_2.a_5.a()[Pair(Boolean::class, false)] as lc.b_2?
      if (pipEnabledType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.n), PipEnabledTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Boolean>())
        pipEnabledType = lc.b_2(converter, null)
      }
      view.j()["pipEnabled"] = expo.modules.kotlin.views.c_2("pipEnabled", pipEnabledType, PipEnabledSetter)

      var playInBackgroundType = lc.c_2.a_5.a()[Pair(Boolean::class, false)] as lc.b_2?
      if (playInBackgroundType == null) {
        val converter = runCatching { mc.d_2(h_2.a(s_2.n), PlayInBackgroundTypeProvider) }.getOrNull()
          ?: g_2.c(typeOf<Boolean>())
        playInBackgroundType = lc.b_2(converter, null)
      }
      view.j()["playInBackground"] =
        expo.modules.kotlin.views.c_2("playInBackground", playInBackgroundType, PlayInBackgroundSetter)

      // Runs only after every prop has been put into view.j().
      builder.x(view.e())
      return builder.t()
    } finally {
      l3.a_2.f()
    }
  }
}
