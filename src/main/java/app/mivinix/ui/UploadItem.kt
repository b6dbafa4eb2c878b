/*
 * Draws the pending upload at a list index as a row whose dismiss action removes that upload by
 * its id.
 */
package app.mivinix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.mivinix.AppContainer
import app.mivinix.media.PendingUpload

// Renders a pending upload row.
internal class UploadItem(
  private val items: List<Any>,
  private val container: AppContainer,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // The cast throws if the item at this index is not a PendingUpload.
    val upload = items[index] as PendingUpload
    PendingUploadRow(upload, onDismiss = { container.uploads.dismiss(upload.id) })
  }
}
