/*
 * Tests the VideoPreparation module through the harness. Each test registers a local video with
 * metadata and calls prepare with a start and an optional end in seconds. A success gives uri,
 * width, height and durationSec, and a failure gives a code and a message. Exports land in the
 * velvomex-video cache folder, while a short local mp4 that needs no change comes back as it is.
 */
package app.video

import android.net.Uri
import harness.Harness
import harness.addVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPreparationModuleTest {
  private val harness = Harness()
  private val cache get() = File(harness.activity.cacheDir, "velvomex-video")

  /** A 20 s local clip that needs no change (1920x1080, 8 Mbit/s, 30 fps, SDR), with [changes]. */
  private fun video(name: String, vararg changes: Pair<String, Any?>): String {
    val metadata = mapOf("width" to 1920, "height" to 1080, "rotation" to 0, "durationMs" to 20_000,
      "bitrate" to 8_000_000, "colorTransfer" to 3, "frameRate" to 30) + changes
    return addVideo(harness.activity, File(harness.activity.filesDir, name), metadata).toString()
  }

  private fun prepare(uri: String, startSec: Double, endSec: Double?) =
    harness.call("VideoPreparation", "prepare", uri, startSec, endSec)

  /**
   * Turns a successful result's uri into a File; on a rejected call the cast or the non-null
   * assertion fails.
   */
  private fun Harness.Result.file() = File(Uri.parse((value as Map<*, *>)["uri"] as String).path!!)

  @Test
  fun exportsTheTrimmedResizedSegmentIntoTheCache() {
    // Trimming 2 to 12 s leaves 10 s, and the oversized frame forces an export instead of a
    // pass-through.
    val result = prepare(video("clip.mp4", "width" to 3000, "height" to 1687), 2.0, 12.0)
    val value = result.value as Map<*, *>
    assertEquals(cache, result.file().parentFile)
    assertEquals(true, result.file().exists())
    // 3000x1687 fits 1920x1080 at 0.64: 1920x1079.68, rounded down to even sides.
    assertEquals(listOf(1920, 1078, 10.0), listOf(value["width"], value["height"], value["durationSec"]))
  }

  @Test
  fun rejectsAnEmptyOrTooLongSegmentAndAFileWithoutVideo() {
    val clip = video("clip.mp4")
    val results = listOf(
      prepare(clip, 12.0, 12.0),
      // The end is cut to the 20 s of the file.
      prepare(clip, 25.0, 30.0),
      // No end: to the end of a 200 s file, 190 s past the 180 s limit.
      prepare(video("long.mp4", "durationMs" to 200_000), 10.0, null),
      prepare(video("audio.mp4", "width" to null, "height" to null), 0.0, 5.0),
    )
    // An over-long segment is reported with the same empty-segment text as a zero-length one.
    val empty = "VIDEO_EXPORT: The selected video segment is empty"
    assertEquals(listOf(empty, empty, empty, "VIDEO_EXPORT: This file has no video track"), results.map { "${it.code}: ${it.message}" })
  }

  @Test
  fun returnsAnUntouchedShortLocalMp4AsItIsWithRotatedSides() {
    val portrait = video("portrait.mp4", "rotation" to 90)
    // Rotation 90 swaps the sides, so a 1920x1080 frame comes back as 1080x1920 with the file's
    // own uri.
    assertEquals(mapOf("uri" to portrait, "width" to 1080, "height" to 1920, "durationSec" to 20.0), prepare(portrait, 0.0, null).value)
    // A frame rate stored as a float is read as well.
    val ntsc = video("ntsc.mp4", "frameRate" to 29.97f)
    assertEquals(ntsc, (prepare(ntsc, 0.0, null).value as Map<*, *>)["uri"])
    // Past 30 fps or 12 Mbit/s, or not SDR, the file is exported.
    for (change in listOf("frameRate" to 60, "bitrate" to 20_000_000, "colorTransfer" to 6)) {
      assertEquals(cache, prepare(video("${change.first}.mp4", change), 0.0, null).file().parentFile)
    }
  }

  @Test
  fun aSecondCallHitsTheCacheUntilTheFileChanges() {
    val clip = video("clip.mp4")
    val first = prepare(clip, 2.0, 12.0)
    // Overwriting the export shows that the second call reuses it instead of exporting again.
    first.file().writeText("cached")
    assertEquals(first.value, prepare(clip, 2.0, 12.0).value)
    assertEquals("cached", first.file().readText())
    // One extra byte changes the source file, so the next call makes a new export under a
    // different name.
    File(harness.activity.filesDir, "clip.mp4").appendBytes(ByteArray(1))
    assertNotEquals(first.file(), prepare(clip, 2.0, 12.0).file())
  }

  @Test
  fun anExportErrorRejectsAndLeavesNoFile() {
    val clip = video("clip.mp4")
    // Deleting the source after it is registered makes the export itself fail.
    File(harness.activity.filesDir, "clip.mp4").delete()
    val result = prepare(clip, 2.0, 12.0)
    assertEquals("VIDEO_EXPORT: Video preparation failed", "${result.code}: ${result.message}")
    // The cache folder must exist yet hold nothing, so a failed export leaves no partial output.
    assertEquals(emptyList<String>(), cache.list()!!.toList())
  }
}
