// Stand-in for media3's ExportException: why an export failed.
package androidx.media3.transformer

/**
 * It has no error code, unlike media3's ExportException.
 */
class ExportException(message: String, cause: Throwable?) : Exception(message, cause)
