/*
 * Returns module classes, not instances, so Expo creates each module itself. PackageList wraps
 * this provider in ExpoModulesPackage, and a new list is built on each call.
 */
package expo.modules

import app.video.VideoPreparationModule
import app.obrorex.ObroRexModule
import app.zentatec.ZentaTecModule
import com.velvomex.chrome.TargetedProgressiveBlurModule
import com.velvomex.ivsbroadcast.IvsBroadcastModule
import expo.modules.kotlin.ModulesProvider
import expo.modules.kotlin.modules.Module

/**
 * The app's Expo modules, as Expo's autolinking lists them.
 */
class ExpoModulesPackageList : ModulesProvider {
  override fun getModulesList(): List<Class<out Module>> = listOf(
    ZentaTecModule::class.java,
    TargetedProgressiveBlurModule::class.java,
    VideoPreparationModule::class.java,
    ObroRexModule::class.java,
    IvsBroadcastModule::class.java,
  )
}
