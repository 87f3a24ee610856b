/*
 * Two distinct generated R.id values, so the two tags never overwrite each other.
 */
package ui.viewtags

import com.velvomex.app.R

/**
 * The keys the view tags are stored under; View.setTag(int, ...) takes resource ids only.
 */
object TagKeys {
  val disposablesTag = R.id.view_disposables
  val flagTag = R.id.view_flag
}
