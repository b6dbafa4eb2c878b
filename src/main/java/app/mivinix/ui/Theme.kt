package app.mivinix.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

// App palette, expressed as Material 3 roles so every surface tracks the user's
// chosen light/dark/OLED mode.
private val Light = lightColorScheme(
    primary = Color(0xFF00796B),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFB2EFE6),
    onPrimaryContainer = Color(0xFF00201C),
    secondary = Color(0xFF4A635F),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFCCE8E2),
    onSecondaryContainer = Color(0xFF05201C),
    tertiary = Color(0xFF456179),
    background = Color(0xFFF5FAF8),
    onBackground = Color(0xFF171D1C),
    surface = Color(0xFFF5FAF8),
    onSurface = Color(0xFF171D1C),
    surfaceVariant = Color(0xFFDAE5E1),
    onSurfaceVariant = Color(0xFF3F4946),
    outline = Color(0xFF6F7976),
    outlineVariant = Color(0xFFBEC9C5),
    surfaceContainerLow = Color(0xFFEFF5F2),
    surfaceContainerLowest = Color.White,
    surfaceContainer = Color(0xFFE9EFEC),
    surfaceContainerHigh = Color(0xFFE3EAE7),
    surfaceContainerHighest = Color(0xFFDEE4E1),
)

/**
 * Container roles step up in lightness from Lowest to Highest, from 0A0F0E to 303635, so higher
 * panels read as raised on a dark ground.
 */
private val Dark = darkColorScheme(
    primary = Color(0xFF5FD6C5),
    onPrimary = Color(0xFF003731),
    primaryContainer = Color(0xFF005048),
    onPrimaryContainer = Color(0xFF9EF2E4),
    secondary = Color(0xFFB1CCC6),
    onSecondary = Color(0xFF1C3531),
    secondaryContainer = Color(0xFF334B47),
    onSecondaryContainer = Color(0xFFCCE8E2),
    tertiary = Color(0xFFADCAE5),
    background = Color(0xFF0F1514),
    onBackground = Color(0xFFDEE4E1),
    surface = Color(0xFF0F1514),
    onSurface = Color(0xFFDEE4E1),
    surfaceVariant = Color(0xFF3F4946),
    onSurfaceVariant = Color(0xFFBEC9C5),
    outline = Color(0xFF899390),
    outlineVariant = Color(0xFF3F4946),
    surfaceContainerLowest = Color(0xFF0A0F0E),
    surfaceContainerLow = Color(0xFF171D1C),
    surfaceContainer = Color(0xFF1B2120),
    surfaceContainerHigh = Color(0xFF252B2A),
    surfaceContainerHighest = Color(0xFF303635),
)

/** Red accent for unread markers. */
val UnreadRed = Color(0xFFE53935)

/** Green for who is speaking and for done/success marks; lighter on a dark background. */
val speakingColor: Color
    @Composable get() =
        if (MaterialTheme.colorScheme.background.luminance() < 0.5f) Color(0xFF66BB6A) else Color(0xFF2E7D32)

// OLED mode keeps the dark scheme but swaps the surfaces to pure black so an
// OLED panel switches pixels fully off.
private val OledDark = Dark.copy(
    background = Color.Black,
    surface = Color.Black,
    surfaceVariant = Color(0xFF1E2321),
    surfaceContainerLowest = Color.Black,
    surfaceContainerLow = Color.Black,
    surfaceContainer = Color.Black,
    // Slightly lifted off pure black so panels/fields stay visible.
    surfaceContainerHigh = Color(0xFF141817),
    surfaceContainerHighest = Color(0xFF1C201F),
)

@Composable
fun MivinixTheme(dark: Boolean, oled: Boolean = false, content: @Composable () -> Unit) {
    // Order matters: a light theme wins even when oled is true, so the OLED flag only has an
    // effect in dark mode.
    val scheme = when {
        !dark -> Light
        // OledDark is a copy of Dark, so every role it does not override matches Dark exactly,
        // including primary, secondary, tertiary, outline and the on-colours.
        oled -> OledDark
        else -> Dark
    }
    MaterialTheme(
        colorScheme = scheme,
        content = content,
    )
}
