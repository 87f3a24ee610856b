package ui.viewtags

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

/**
 * Clears the [ViewDisposables] attached to the views of this view's hierarchy.
 */
fun View.disposeDescendants() {
    allViews.forEach {
        // Views without a tag get an empty ViewDisposables attached before it is cleared.
        it.getOrCreateTag().clear()
    }
}

/**
 * Clears the [ViewDisposables] attached to the views under this group.
 */
fun ViewGroup.disposeChildren() {
    children.forEach {
        it.getOrCreateTag().clear()
    }
}

private val disposableTagKey = TagKeys.disposablesTag
private val flagTagKey = TagKeys.flagTag

private fun View.getOrCreateTag(): ViewDisposables {
    // Assumes only ViewDisposables are stored under this key. Any other type throws
    // ClassCastException.
    val existingTag = getTag(disposableTagKey) as ViewDisposables?
    if (existingTag != null) return existingTag

    return ViewDisposables().also {
        setTag(disposableTagKey, it)
    }
}

/**
 * Stores [value] under the flag tag of this view.
 */
fun View.setFlag(value: Boolean) = setTag(flagTagKey, value)
