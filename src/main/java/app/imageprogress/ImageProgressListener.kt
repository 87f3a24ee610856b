/*
 * Relays download progress to a weakly held view wrapper's onProgress callback as an
 * ImageProgressEvent.
 */
package app.imageprogress

import expo.modules.image.ExpoImageViewWrapper
import expo.modules.image.ProgressListener
import expo.modules.image.records.ImageProgressEvent
import java.lang.ref.WeakReference

class ImageProgressListener(
  private val wrapperRef: WeakReference<ExpoImageViewWrapper>,
) : ProgressListener {
  override fun onProgress(progress: Long, total: Long, done: Boolean) {
    // Unknown or zero totals and the final done report emit nothing.
    if (total > 0L && !done) {
      wrapperRef.get()?.onProgress?.invoke(
        ImageProgressEvent(progress.toInt(), total.toInt()),
      )
    }
  }
}
