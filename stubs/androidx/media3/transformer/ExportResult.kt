// Stand-in for media3's ExportResult: what an export reports to its listeners.
package androidx.media3.transformer

/**
 * This is empty, while media3's result reports duration, file size and more.
 */
class ExportResult
