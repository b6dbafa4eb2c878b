/*
 * Shared Compose pieces for form-style screens: a scaffolded page, a switch row, a single-choice
 * picker with a dropdown, a menu entry and a tab icon. Each takes string resource ids for its
 * visible text and reports what the user does through callbacks instead of holding the value
 * itself. The caller owns every checked or selected value and has to recompose with the new value
 * after a callback before the change shows. Only ChoiceSetting keeps state of its own, and that is
 * just whether its menu is open.
 */
package app.mivinix.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mivinix.R

/** A titled screen with a back arrow and a scrolling, padded column of [content]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormScreen(titleRes: Int, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The scaffold insets come first so the content clears the top
    // bar, and imePadding then shrinks the area above the keyboard. verticalScroll lets the column
    // scroll in what is left, and the trailing 16.dp padding sits inside the scrolled content, so
    // it scrolls along with it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(titleRes)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The content description comes from a resource because the button shows
                        // only an icon and has no text of its own.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).imePadding()
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

/** A label (and an optional [hint] below it) with a switch at the end; the whole row toggles. */
@Composable
fun LabeledSwitch(label: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit, hint: Int? = null) {
    // A tap anywhere on the row reports the flipped value, !checked. The Switch reports through
    // the same callback, so both paths reach the caller the same way.
    Row(
        Modifier.fillMaxWidth().clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted column takes all the width the switch leaves, which keeps the switch at the
        // end of the row.
        Column(Modifier.weight(1f)) {
            Text(stringResource(label), style = MaterialTheme.typography.bodyLarge)
            // The second line is composed only when a hint id is given, so a row without one is a
            // single line.
            hint?.let {
                Text(
                    stringResource(it),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * One choice out of [options] (value to shown text): the label and the current choice; a tap opens
 * the list. [optionContent] adds content under each option's text, nothing by default.
 */
@Composable
fun <T> ChoiceSetting(
    label: Int,
    options: List<Pair<T, String>>,
    selected: T,
    onSelected: (T) -> Unit,
    optionContent: @Composable (T) -> Unit = { NoOptionContent(it) },
) {
    // The flag uses plain remember, so the menu starts closed again whenever this setting
    // re-enters composition.
    var open by remember { mutableStateOf(false) }
    // The Box anchors the DropdownMenu to the row, so the list opens where the setting sits.
    Box {
        Row(
            Modifier.fillMaxWidth().clickable { open = true },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(label), style = MaterialTheme.typography.bodyLarge)
                // A value missing from the options shows as an empty line.
                Text(
                    options.firstOrNull { it.first == selected }?.second.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // The arrow is decorative, so it has no description; the label text already names the
            // setting.
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Items keep the order of options. Choosing one closes the menu before calling
            // onSelected. For example, with options 1 to "Low" and 2 to "High", tapping "High"
            // passes 2, and the row shows "High" once the caller's selected becomes 2.
            options.forEach { (value, text) ->
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(text)
                            // This is called once per option with that option's value, so it can
                            // show details that depend on the value.
                            optionContent(value)
                        }
                    },
                    onClick = {
                        open = false
                        onSelected(value)
                    },
                )
            }
        }
    }
}

/** An entry of a dropdown menu. */
@Composable
fun MenuEntry(labelRes: Int, onClick: () -> Unit) {
    // This thin wrapper lets callers pass a resource id instead of building the Text themselves.
    DropdownMenuItem(text = { Text(stringResource(labelRes)) }, onClick = onClick)
}

/** A top-bar tab as an icon button; the selected one is tinted with the primary colour. */
@Composable
fun TabIcon(icon: ImageVector, label: Int, selected: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // The only visible cue for the selected tab is the primary tint. The label gives the
        // description, because the button has no text.
        Icon(
            icon,
            contentDescription = stringResource(label),
            tint = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
