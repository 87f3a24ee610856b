/*
 * clear closes the disposables in the order they were added and then empties the list, so a second
 * clear closes nothing.
 */
package ui.viewtags

/**
 * Holds what a view must release; clear() releases and forgets it all.
 */
class ViewDisposables {
  private val disposables = mutableListOf<AutoCloseable>()

  fun add(disposable: AutoCloseable) {
    disposables += disposable
  }

  fun clear() {
    disposables.forEach { it.close() }
    disposables.clear()
  }
}
