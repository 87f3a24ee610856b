/*
 * Gives JavaScript an async prepare call that turns a video URI, a start time and an optional end
 * time into an MP4 segment of at most 180 seconds, fitting within 1920 on the long side and 1080
 * on the short side. It first reads size, rotation, duration, bitrate and color transfer with
 * MediaMetadataRetriever. It then takes one of three routes. It hands back a full-length local SDR
 * MP4 as it is, reuses a file cached under a SHA-256 of the request, or exports a clipped, scaled
 * H.264/AAC copy with the Media3 Transformer. The promise is settled directly on the first two
 * routes, and by the Transformer listener on the export route.
 */
package app.video

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE
import android.media.MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Build
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

class VideoPreparationModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("VideoPreparation")
    // A null endSec means the segment runs to the end of the file.
    AsyncFunction("prepare") { uri: String, startSec: Double, endSec: Double?, promise: Promise ->
      try {
        // A missing React context throws here, and the outer catch turns that into a VIDEO_EXPORT
        // rejection.
        val context = requireNotNull(appContext.reactContext)
        val videoUri = Uri.parse(uri)
        val metadata = MediaMetadataRetriever()
        val metadataValues =
          try {
            metadata.setDataSource(context, videoUri)
            // The order matters because the destructuring below reads slots 0–4 and the line after
            // it reads slot 5. Duration is converted from milliseconds to seconds.
            doubleArrayOf(
              metadata.readMetadataDouble(METADATA_KEY_VIDEO_WIDTH),
              metadata.readMetadataDouble(METADATA_KEY_VIDEO_HEIGHT),
              metadata.readMetadataDouble(METADATA_KEY_VIDEO_ROTATION),
              metadata.readMetadataDouble(METADATA_KEY_DURATION) / 1_000.0,
              metadata.readMetadataDouble(METADATA_KEY_BITRATE),
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // This key exists only from API 30. Older devices get -1.0, which never equals the
                // SDR constant, so they never take the passthrough route.
                metadata.readMetadataDouble(METADATA_KEY_COLOR_TRANSFER)
              } else {
                -1.0
              },
            )
          } finally {
            // Runs in finally, so the retriever is freed even when setDataSource or a read throws.
            metadata.release()
          }
        // Kotlin arrays provide destructuring components only up to the fifth, so the sixth value
        // is read by index.
        val (width, height, rotation, duration, bitrate) = metadataValues
        val colorTransfer = metadataValues[5]
        // A requested end past the file is clamped. For example, endSec 200 with a 150-second file
        // gives end 150.
        val end = if (endSec == null) duration else minOf(endSec, duration)
        // Rejects non-finite values, a negative start, an empty or reversed range, and spans over
        // 180 s. For example, start 10 and end 200 fails. Missing duration metadata reads as 0.0,
        // so with no endSec this check fails.
        require(startSec.isFinite() && end.isFinite() && startSec >= 0.0 && end > startSec && end - startSec <= MAX_DURATION_SEC) {
          "The selected video segment is empty"
        }
        // A rotation of 90 or 270 swaps the sides, so the limits apply to the shown orientation.
        // For example, a stored 1920x1080 at 90 becomes 1080x1920.
        val displayWidth = if (rotation.toInt() % 180 == 0) width else height
        val displayHeight = if (rotation.toInt() % 180 == 0) height else width
        // Missing width or height metadata reads as 0.0 and lands here.
        require(displayWidth > 0.0 && displayHeight > 0.0) { "This file has no video track" }
        // Takes the tighter of the two limits, capped at 1 so nothing is upscaled. For example,
        // 3840x2160 gives min(0.5, 0.5) = 0.5, and 2560x1080 gives min(0.75, 1.0) = 0.75.
        val resizeScale = minOf(
          1.0,
          minOf(
            MAX_LONG_SIDE / maxOf(displayWidth, displayHeight),
            MAX_SHORT_SIDE / minOf(displayWidth, displayHeight),
          ),
        )
        // Truncates, rounds down to an even number and keeps at least 2. For example, 2560x1080 at
        // 0.75 gives 1920x810, and 1000x563 at 1.0 gives 1000x562.
        val preparedWidth = maxOf(2, (displayWidth * resizeScale).toInt() / 2 * 2)
        val preparedHeight = maxOf(2, (displayHeight * resizeScale).toInt() / 2 * 2)
        // Only file: URIs get a File. Other schemes get null, which rules out passthrough and puts
        // the text null into the cache key in place of size and mtime.
        val localPath = if (videoUri.scheme == "file") File(requireNotNull(videoUri.path)) else null
        // An untouched full-length local MP4 is returned as it is
        if (
          localPath != null &&
          localPath.extension.lowercase(Locale.ROOT) == "mp4" &&
          startSec == 0.0 &&
          end >= duration - 0.01 &&
          resizeScale == 1.0 &&
          bitrate in 1.0..12_000_000.0 &&
          colorTransfer == MediaFormat.COLOR_TRANSFER_SDR_VIDEO.toDouble()
        ) {
          val extractor = MediaExtractor()
          // Passthrough also needs some video track that declares a frame rate of at most 30. A
          // track with no KEY_FRAME_RATE does not count.
          val sustainableFrameRate = try {
            extractor.setDataSource(context, videoUri, null)
            (0 until extractor.trackCount).any { index ->
              val format = extractor.getTrackFormat(index)
              val mimeType = format.getString(MediaFormat.KEY_MIME).orEmpty()
              mimeType.startsWith("video/") &&
                format.containsKey(MediaFormat.KEY_FRAME_RATE) &&
                // A container may store the rate as a float, such as 29.97.
                (try { format.getInteger(MediaFormat.KEY_FRAME_RATE).toFloat() } catch (_: ClassCastException) { format.getFloat(MediaFormat.KEY_FRAME_RATE) }) <= MAX_PASSTHROUGH_FRAME_RATE
            }
          } finally {
            // Released in finally, so a failed setDataSource still frees the extractor.
            extractor.release()
          }
          // With no qualifying track, control falls through to the cache and export route.
          if (sustainableFrameRate) {
            // Returns the caller's own URI with the rotated display size and the full duration.
            promise.resolve(
              mapOf(
                "uri" to uri,
                "width" to displayWidth.toInt(),
                "height" to displayHeight.toInt(),
                "durationSec" to duration,
              ),
            )
            return@AsyncFunction
          }
        }
        // The key changes when the file's size or mtime changes, when the range changes, or when
        // PIPELINE_VERSION changes. Export settings changed without a new PIPELINE_VERSION would
        // still hit files written under the old settings.
        val cacheKey = "$uri|${localPath?.length()}|${localPath?.lastModified()}|$startSec|$end|$PIPELINE_VERSION"
        val digest = MessageDigest.getInstance("SHA-256").digest(cacheKey.toByteArray(Charsets.UTF_8))
        // Gives 64 lowercase hex characters, used as the file name.
        val cacheName = digest.joinToString("") { byte -> "%02x".format(byte) }
        val workDirectory = File(context.cacheDir, "velvomex-video").apply { mkdirs() }
        val cached = File(workDirectory, "$cacheName.mp4")
        if (cached.exists()) {
          // The reported size is the planned export size, not one read back from the cached file.
          promise.resolve(createVideoMetadata(cached, preparedWidth, preparedHeight, end, startSec))
          return@AsyncFunction
        }
        // Export writes to a random name and is renamed only on success, so a partial file never
        // sits under the cache name checked above.
        val temporary = File(workDirectory, "${UUID.randomUUID()}.mp4")
        // Seconds become truncated milliseconds. For example, 12.3456 s becomes 12345 ms.
        val clipping = MediaItem.ClippingConfiguration.Builder()
          .setStartPositionMs((startSec * 1_000.0).toLong())
          .setEndPositionMs((end * 1_000.0).toLong())
          .build()
        val mediaItem = MediaItem.Builder().setUri(videoUri).setClippingConfiguration(clipping).build()
        // No audio processors are applied. The one video effect scales frames to fit preparedWidth
        // by preparedHeight.
        val videoEffects = Effects(
          emptyList(),
          listOf(
            Presentation.createForWidthAndHeight(
              preparedWidth,
              preparedHeight,
              Presentation.LAYOUT_SCALE_TO_FIT,
            ),
          ),
        )
        val edited = EditedMediaItem.Builder(mediaItem)
          .setFrameRate(STANDARD_FRAME_RATE)
          .setEffects(videoEffects)
          .build()
        val composition = Composition.Builder(EditedMediaItemSequence.Builder(edited).build())
          .setHdrMode(2)
          .build()
        // The Transformer is built and started inside this function, and runOnQueue(Queues.MAIN)
        // runs the whole function on the main thread.
        Transformer.Builder(context).apply {
          setAudioMimeType(MimeTypes.AUDIO_AAC)
          setVideoMimeType(MimeTypes.VIDEO_H264)
          // Requests 10 Mbps for the export, while passthrough accepts sources up to 12 Mbps.
          setEncoderFactory(
            DefaultEncoderFactory.Builder(context)
              .setRequestedVideoEncoderSettings(
                VideoEncoderSettings.Builder()
                  .setBitrate(VIDEO_BITRATE)
                  .build(),
              )
              .build(),
          )
          addListener(
            object : Transformer.Listener {
              override fun onCompleted(composition: Composition, result: ExportResult) {
                // If the rename fails, the temporary output is deleted and the promise is rejected
                // instead.
                if (temporary.renameTo(cached)) {
                  promise.resolve(
                    createVideoMetadata(cached, preparedWidth, preparedHeight, end, startSec),
                  )
                } else {
                  temporary.delete()
                  promise.reject("VIDEO_EXPORT", "Could not save the prepared video", null)
                }
              }

              override fun onError(
                composition: Composition,
                result: ExportResult,
                exception: ExportException,
              ) {
                // Removes the partial output before rejecting with the export exception.
                temporary.delete()
                promise.reject("VIDEO_EXPORT", "Video preparation failed", exception)
              }
            },
          )
        }.build().start(composition, temporary.absolutePath)
      } catch (thrown: Exception) {
        // Catches only failures thrown before or during start. Export failures after that arrive
        // through onError.
        promise.reject("VIDEO_EXPORT", thrown.message ?: "Video preparation failed", thrown)
      }
    }.runOnQueue(Queues.MAIN)
  }

  /**
   * Absent or non-numeric metadata becomes 0.0, which the size and duration checks then reject.
   */
  private fun MediaMetadataRetriever.readMetadataDouble(key: Int): Double =
    extractMetadata(key)?.toDoubleOrNull() ?: 0.0

  companion object {
    private val STANDARD_FRAME_RATE = 30
    private val MAX_PASSTHROUGH_FRAME_RATE = 30
    private val MAX_DURATION_SEC = 180.0
    private val MAX_LONG_SIDE = 1_920.0
    private val MAX_SHORT_SIDE = 1_080.0
    private val VIDEO_BITRATE = 10_000_000
    /**
     * Included in every cache key, so changing it leaves all earlier cached exports unmatched.
     */
    private val PIPELINE_VERSION = "sdr1080-v1"

    /**
     * durationSec is the clipped length, end minus start. Width and height are the planned export
     * size.
     */
    private fun createVideoMetadata(
      file: File,
      width: Int,
      height: Int,
      end: Double,
      startSec: Double,
    ): Map<String, Any> = mapOf(
      "uri" to Uri.fromFile(file).toString(),
      "width" to width,
      "height" to height,
      "durationSec" to end - startSec,
    )
  }
}
