package app.mivinix.ui

import app.mivinix.AppContainer
import kotlinx.coroutines.CoroutineScope

// Clears the image loader's disk cache, if it has one
internal class ClearDiskCache(
    private val container: AppContainer,
) : suspend (CoroutineScope) -> Unit? {
    /**
     * Yields null and does nothing when the loader has no disk cache.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit? = container.imageLoader.diskCache?.clear()
}
