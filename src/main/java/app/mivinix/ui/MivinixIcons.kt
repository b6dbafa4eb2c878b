package app.mivinix.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Icons the material core set lacks. Placeholders: each is one plain solid shape on a 24×24 grid,
 * tinted by the Icon that draws it.
 */
object MivinixIcons {
    val mic = icon("mic") { roundRect(8f, 2f, 8f, 20f) }
    val group = icon("group") { roundRect(2f, 7f, 20f, 10f) }
    val chat = icon("chat") { moveTo(3f, 4f); lineTo(21f, 4f); lineTo(21f, 16f); lineTo(8f, 16f); lineTo(3f, 21f); close() }
    val camera = icon("camera") { moveTo(2f, 7f); lineTo(22f, 7f); lineTo(22f, 20f); lineTo(2f, 20f); close() }
    val stop = icon("stop") { moveTo(6f, 6f); lineTo(18f, 6f); lineTo(18f, 18f); lineTo(6f, 18f); close() }
    val replay = Icons.Filled.Refresh
    val power = icon("power") { roundRect(4f, 4f, 16f, 16f) }
    val bluetooth = icon("bluetooth") { moveTo(12f, 2f); lineTo(18f, 8f); lineTo(12f, 22f); lineTo(6f, 8f); close() }
    val smartphone = icon("smartphone") { moveTo(7f, 2f); lineTo(17f, 2f); lineTo(17f, 22f); lineTo(7f, 22f); close() }

    private fun icon(name: String, shape: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
            .path(fill = SolidColor(Color.Black), pathBuilder = shape)
            .build()

    // A rectangle with half-round ends, as a capsule or a circle when square.
    private fun PathBuilder.roundRect(x: Float, y: Float, w: Float, h: Float) {
        val r = minOf(w, h) / 2
        moveTo(x + r, y)
        lineTo(x + w - r, y)
        arcTo(r, r, 0f, false, true, x + w, y + r)
        lineTo(x + w, y + h - r)
        arcTo(r, r, 0f, false, true, x + w - r, y + h)
        lineTo(x + r, y + h)
        arcTo(r, r, 0f, false, true, x, y + h - r)
        lineTo(x, y + r)
        arcTo(r, r, 0f, false, true, x + r, y)
        close()
    }
}
