/*
 * Builds a root, child and grandchild view tree under Robolectric and checks the tag helpers.
 * disposeDescendants must reach the whole tree, and disposeChildren only the root's direct
 * children. setFlag must store its value under TagKeys.flagTag.
 */
package ui.viewtags

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewTagUtilsTest {
  private val context = RuntimeEnvironment.getApplication()
  private val grandchild = View(context)
  private val child = FrameLayout(context).apply { addView(grandchild) }
  private val root = FrameLayout(context).apply { addView(child) }

  private val View.disposables get() = getTag(TagKeys.disposablesTag) as ViewDisposables?

  @Test
  fun disposeDescendantsClearsEveryViewOfTheTree() {
    var closed = 0
    grandchild.setTag(TagKeys.disposablesTag, ViewDisposables().apply { add { closed++ } })
    root.disposeDescendants()
    // Afterwards every view holds a ViewDisposables, even those that had no tag before, and the
    // grandchild's one closer has run once.
    listOf(root, child, grandchild).forEach { assertTrue(it.disposables != null) }
    assertEquals(1, closed)
    // A second pass must not run that closer again.
    root.disposeDescendants()
    assertEquals(1, closed)
  }

  @Test
  fun disposeChildrenReachesOnlyTheDirectChildren() {
    root.disposeChildren()
    assertNull(root.disposables)
    assertTrue(child.disposables != null)
    assertNull(grandchild.disposables)
  }

  @Test
  fun setFlagStoresTheFlagTag() {
    root.setFlag(true)
    assertEquals(true, root.getTag(TagKeys.flagTag))
  }
}
