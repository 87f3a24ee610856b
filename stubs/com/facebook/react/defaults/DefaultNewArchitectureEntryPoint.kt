// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the release level decides Fabric.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE

  @JvmStatic
  val fabricEnabled: Boolean
    get() = true
}
