package app.mivinix.ui

import androidx.compose.runtime.Composer
import app.mivinix.AppContainer

/** Re-invokes avatarComposable with the captured arguments. */
class AvatarComposableLambda(
    private val container: AppContainer,
    private val kind: AvatarKind,
    private val userId: Long,
    private val channelId: Long,
    private val title: String,
    private val seed: Long,
    private val size: Int,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Composer and the Int are passed through unchanged, while the other arguments stay fixed from
     * construction.
     */
    override fun invoke(c: Composer, i: Int) {
        avatarComposable(container, kind, userId, channelId, title, seed, size, flags, c, i)
    }
}
