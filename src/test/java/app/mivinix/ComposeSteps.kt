package app.mivinix

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo

/** Steps of the compose tests through MainActivity: wait for a text, click it, open the menu. */
fun AndroidComposeTestRule<*, *>.waitFor(text: String) = waitUntil(30_000) {
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}

fun AndroidComposeTestRule<*, *>.click(text: String) {
    waitFor(text)
    onAllNodesWithText(text).onLast().apply {
        // Rows of a scrolling form are brought into view first; others have nothing to scroll.
        try { performScrollTo() } catch (_: AssertionError) { }
    }.performClick()
    waitForIdle()
}

fun AndroidComposeTestRule<*, *>.openMenu(entry: String) {
    onNodeWithContentDescription("Menu").performClick()
    click(entry)
}
