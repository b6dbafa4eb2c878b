package app.mivinix.ui

import app.mivinix.AppContainer
import kotlinx.coroutines.CoroutineScope

// Size of the voice cache in bytes
internal class CacheBytesQuery(
    private val container: AppContainer,
) : suspend (CoroutineScope) -> Long {
    /**
     * The scope is ignored; the result is whatever voice.cacheBytes returns.
     */
    override suspend fun invoke(scope: CoroutineScope): Long = container.voice.cacheBytes()
}
