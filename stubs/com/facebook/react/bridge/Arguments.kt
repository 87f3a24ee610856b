// Stand-in for React Native's Arguments and WritableMap: a map that keeps what is put in it.
package com.facebook.react.bridge

interface WritableMap {
  fun putDouble(key: String, value: Double)

  fun putInt(key: String, value: Int)

  fun toHashMap(): HashMap<String, Any?>
}

object Arguments {
  @JvmStatic
  fun createMap(): WritableMap = object : WritableMap {
    private val values = HashMap<String, Any?>()

    override fun putDouble(key: String, value: Double) {
      values[key] = value
    }

    override fun putInt(key: String, value: Int) {
      values[key] = value
    }

    override fun toHashMap() = HashMap(values)
  }
}
