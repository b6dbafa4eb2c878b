/*
 * Wipes local history, the voice cache and both image caches in turn, then bumps a shared counter
 * that readers can key on.
 */
package app.mivinix.ui

import androidx.compose.runtime.MutableIntState
import app.mivinix.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Clears local history and all caches, then bumps the refresh counter.
internal class ClearStorageCaches(
    private val container: AppContainer,
    private val refresh: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        container.history.clearLocal()
        container.voice.clearCache()
        // Only the disk cache clear is moved onto the IO dispatcher.
        withContext(Dispatchers.IO, ClearDiskCache(container))
        container.imageLoader.memoryCache?.clear()
        refresh.intValue = refresh.intValue + 1
    }
}
