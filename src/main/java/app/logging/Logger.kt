/*
 * Two ways to write under a tag: log takes a message plus any number of possibly null arguments,
 * while logMessage takes only a finished message.
 */
package app.logging

import app.model.NameDescription

/**
 * Writes messages under a tag; isEnabled tells whether messages for the tag are written at all.
 */
interface Logger {
  fun log(tag: NameDescription, message: String, vararg args: Any?)

  fun isEnabled(tag: NameDescription): Boolean

  fun logMessage(tag: NameDescription, message: String)
}
