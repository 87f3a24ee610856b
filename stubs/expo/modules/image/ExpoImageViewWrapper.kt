// Stand-in for expo-image's image view wrapper: only its onProgress event.
package expo.modules.image

import android.content.Context
import expo.modules.image.records.ImageProgressEvent
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView

class ExpoImageViewWrapper(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  val onProgress by EventDispatcher<ImageProgressEvent>()
}

/** Stand-in for expo-image's download progress listener. */
interface ProgressListener {
  fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
