/*
 * Feeds a listener five progress reports and expects a single onProgress event. A zero or unknown
 * total, a finished download and a report made after the view is gone are all dropped.
 */
package app.imageprogress

import expo.modules.image.ExpoImageViewWrapper
import expo.modules.image.records.ImageProgressEvent
import harness.Harness
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageProgressListenerTest {
  @Test
  fun forwardsOnlyKnownTotalsOfUnfinishedDownloads() {
    val harness = Harness()
    val reference = WeakReference(ExpoImageViewWrapper(harness.activity, harness.appContext))
    val listener = ImageProgressListener(reference)
    listener.onProgress(10, 100, false)
    listener.onProgress(10, 0, false)
    listener.onProgress(-1, -1, false)
    listener.onProgress(100, 100, true)
    // Clearing the reference acts as if the view had been collected.
    reference.clear()
    listener.onProgress(50, 100, false)
    assertEquals(listOf("onProgress" to ImageProgressEvent(10, 100)), harness.events.filter { it.first == "onProgress" })
  }
}
