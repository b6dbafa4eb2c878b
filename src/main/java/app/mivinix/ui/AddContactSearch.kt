package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.proto.User

internal suspend fun addContactSearch(container: AppContainer, query: MutableState<String>, results: MutableState<List<User>?>, error: MutableState<Int?>) {
    // Results are written first, so a successful search also clears any earlier error.
    results.value = container.contacts.search(query.value)
    // A null result means the search could not reach the server
    error.value = if (results.value == null) R.string.err_no_connection else null
}
