/*
 * Helpers for building a comma-separated list of `?` marks in a StringBuilder.
 */
package text.placeholders

@JvmField
val EMPTY_STRINGS = emptyArray<String>()

/**
 * Appends [n] comma-separated `?` placeholders to [builder].
 */
fun appendPlaceholders(builder: StringBuilder, n: Int) {
  for (i in 0 until n) {
    builder.append("?")
    // No comma follows the last mark, so n = 3 appends "?,?,?", and n ≤ 0 appends nothing.
    if (i < n - 1) {
      builder.append(",")
    }
  }
}

fun newStringBuilder(): StringBuilder =
  StringBuilder()
