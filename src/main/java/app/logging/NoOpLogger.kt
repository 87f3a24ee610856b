/*
 * Implements Logger by discarding every message and reporting every tag as disabled.
 */
package app.logging

import app.model.NameDescription

object NoOpLogger : Logger {
  override fun log(tag: NameDescription, message: String, vararg args: Any?) = Unit

  override fun isEnabled(tag: NameDescription): Boolean = false

  override fun logMessage(tag: NameDescription, message: String) = Unit
}
