// Stand-in for media3's Transformer (the encoder is a device, not rebuilt here).
// An export writes the clip's source file to the output path; listeners hear of it on the main looper.
package androidx.media3.transformer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class Transformer private constructor(private val context: Context, private val listeners: List<Listener>) {
  interface Listener {
    fun onCompleted(composition: Composition, exportResult: ExportResult) {}

    fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {}
  }

  /** The MIME types and the encoder settings are the device encoder's, which isn't here. */
  class Builder(private val context: Context) {
    private val listeners = mutableListOf<Listener>()

    fun setAudioMimeType(audioMimeType: String) = this

    fun setVideoMimeType(videoMimeType: String) = this

    fun setEncoderFactory(encoderFactory: DefaultEncoderFactory) = this

    fun addListener(listener: Listener) = apply { listeners += listener }

    fun build() = Transformer(context, listeners.toList())
  }

  /**
   * Unlike media3, only the first item of the first sequence is used. Its effects and frame rate
   * and the HDR mode are ignored, and the calling thread is not checked.
   */
  fun start(composition: Composition, path: String) {
    val uri = requireNotNull(composition.sequences.first().editedMediaItems.first().mediaItem.localConfiguration).uri
    val result = ExportResult()
    val error = try {
      // As a muxer does, the output file is opened before the source is read.
      FileOutputStream(path).use { output ->
        val input = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        input.use { it.copyTo(output) }
      }
      null
    } catch (e: IOException) {
      ExportException("Cannot read $uri", e)
    }
    Handler(Looper.getMainLooper()).post {
      listeners.forEach { if (error == null) it.onCompleted(composition, result) else it.onError(composition, result, error) }
    }
  }
}
