package com.velvomex.app

import Ka.a_2
import Ka.h_2
import S5.d_2
import android.app.Application
import android.content.res.Configuration
import com.facebook.react.I_2
import com.facebook.react.t_2
import com.facebook.react.w_2

class MainApplication : Application(),
  t_2 {

  /**
   * Created on first access rather than when the application object is constructed.
   */
  private val reactHost: w_2 by lazy {
    createReactHost(
      this,
    )
  }

  override fun d(): w_2 = reactHost

  override fun onCreate() {
    super.onCreate()
    com.facebook.react.defaults.a_2.a.e(
      try {
        // valueOf throws IllegalArgumentException for names with no constant, so any unmatched
        // value falls back to STABLE.
        d_2.valueOf("stable".uppercase())
      } catch (e: IllegalArgumentException) {
        d_2.STABLE
      },
    )
    I_2.a(this)
    a_2.b(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    a_2.c(this, newConfig)
  }

  companion object {
    private fun createReactHost(application: Application): w_2 {
      val context = application.applicationContext
      val packages = com.facebook.react.g_2(application).a()

      return h_2.b(
        context,
        packages,
      )
    }
  }
}
