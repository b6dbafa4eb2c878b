package app.mivinix.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.media3.exoplayer.ExoPlayer

/** Releases the player when it leaves the composition. */
@Composable
fun PlayerDisposable(player: ExoPlayer) {
    // Keyed on player: if another instance is passed, the old one is released first.
    DisposableEffect(player) {
        onDispose { player.release() }
    }
}
