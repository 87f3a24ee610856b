package com.velvomex.app

import Ka.o_2
import android.os.Build
import android.os.Bundle
import com.facebook.react.defaults.b_2
import com.facebook.react.n_2
import com.facebook.react.r_2

class MainActivity : n_2() {

  protected fun getMainComponentName(): String = "main"

  override fun a() {
    // On SDK 30 and below the task is moved to the back first; the inherited a() runs only if that
    // move fails.
    if (Build.VERSION.SDK_INT <= 30) {
      if (!moveTaskToBack(false)) {
        super.a()
      }
    } else {
      super.a()
    }
  }

  override fun L0(): r_2 =
    o_2(this, true, object : b_2(this, getMainComponentName(), com.facebook.react.defaults.a_2.a()) {})

  override fun onCreate(savedInstanceState: Bundle?) {
    dd.d_2.a.k(this)
    // Passes null, so any saved instance state is never handed to the superclass.
    super.onCreate(null)
  }
}
