/*
 * Renders a channel search and join screen whose state all lives in MutableState holders supplied
 * by the caller, so this class keeps no state of its own. The query row calls searchChannel with
 * the query, category, language, results and error holders. The category and language pickers call
 * it again only after results has become non-null. Each found channel is drawn by ChannelCard,
 * which shares the busy, adultCandidate, mine and error holders with this screen. Two join forms,
 * one for name plus password and one for an invite code, pass a ChannelJoin to joinChannel, and
 * both buttons stay disabled while busy is true.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.proto.ChannelJoin
import kotlinx.coroutines.CoroutineScope

/**
 * A null in results means no search has produced a list yet, while an empty list means a search
 * ran and matched nothing. The error holder carries a string resource id or null, and is shared by
 * searching, joining and ChannelCard.
 */
internal class SearchChannelContent(
    private val category: androidx.compose.runtime.MutableState<String>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val query: androidx.compose.runtime.MutableState<String>,
    private val language: androidx.compose.runtime.MutableState<String>,
    private val privateName: androidx.compose.runtime.MutableState<String>,
    private val privatePassword: androidx.compose.runtime.MutableState<String>,
    private val onDone: (Long) -> Unit,
    private val inviteCode: androidx.compose.runtime.MutableState<String>,
    private val results: androidx.compose.runtime.MutableState<List<app.mivinix.proto.Channel>?>,
    private val error: androidx.compose.runtime.MutableState<Int?>,
    private val mine: State<List<app.mivinix.proto.Channel>?>,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val adultCandidate: androidx.compose.runtime.MutableState<app.mivinix.proto.Channel?>,
) {
    /**
     * As an operator, invoke lets callers emit this screen by calling the instance directly, as in
     * content().
     */
    @Composable
    operator fun invoke() {
        // Because the text field has weight(1f), it takes whatever width the search button leaves
        // in the row.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(id = R.string.search_query)) },
                singleLine = true
            )
            TextButton(
                onClick = {
                    searchChannel(
                        scope,
                        container,
                        query,
                        category,
                        language,
                        results,
                        error
                    )
                }
            ) { Text(stringResource(id = R.string.action_search)) }
        }

        // Only the first configured locale is used, to turn each language code into a display
        // label.
        val locale = LocalConfiguration.current.locales[0]
        // The empty id comes first and stands for "all categories". The !! means every id in
        // CHANNEL_CATEGORIES must have a name resource from categoryName, or composition throws.
        val categoryOptions = listOf(
            "" to stringResource(id = R.string.search_all_categories)
        ) + CHANNEL_CATEGORIES.map { id ->
            id to stringResource(id = categoryName(id)!!)
        }

        ChoiceSetting(
            label = R.string.search_category,
            options = categoryOptions,
            selected = category.value,
            onSelected = {
                category.value = it
                // Refresh the results only once a search has been made
                if (results.value != null) {
                    searchChannel(
                        scope,
                        container,
                        query,
                        category,
                        language,
                        results,
                        error
                    )
                }
            }
        )

        // sortedBy applies only to the mapped language list before the concatenation, so "all
        // languages" stays first and the rest are ordered by their localized label. For example,
        // the order may differ between an English and a German locale.
        val languageOptions = listOf(
            "" to stringResource(id = R.string.search_all_languages)
        ) + CHANNEL_LANGUAGES.map { code ->
            code to languageLabel(code, locale)
        }.sortedBy { it.second }

        ChoiceSetting(
            label = R.string.search_language,
            options = languageOptions,
            selected = language.value,
            onSelected = {
                language.value = it
                if (results.value != null) {
                    searchChannel(
                        scope,
                        container,
                        query,
                        category,
                        language,
                        results,
                        error
                    )
                }
            }
        )

        // Copying the value into a local allows the smart cast below and gives one consistent list
        // for the whole block.
        val found = results.value
        if (found != null) {
            // The no-results text appears only for an empty list from a search, never before the
            // first search.
            if (found.isEmpty()) {
                Text(stringResource(id = R.string.search_no_results))
            }
            // Each channel gets its own full-width Card. Join actions and adult-content handling
            // happen inside ChannelCard, which receives the same busy and error holders that are
            // used here.
            found.forEach { channel ->
                Card(Modifier.fillMaxWidth()) {
                    ChannelCard(
                        container,
                        channel,
                        onDone,
                        scope,
                        mine,
                        busy,
                        adultCandidate,
                        error
                    )
                }
            }
        }

        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        Text(stringResource(id = R.string.join_private_title), style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = privateName.value,
            onValueChange = { privateName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(id = R.string.channel_name)) },
            singleLine = true
        )
        OutlinedTextField(
            value = privatePassword.value,
            onValueChange = { privatePassword.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(id = R.string.password)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = androidx.compose.ui.text.input.KeyboardType.Password
            )
        )
        // A join needs a non-blank name, but the password may be empty. The name is trimmed and
        // the password is sent exactly as typed.
        Button(
            enabled = !busy.value && privateName.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                joinChannel(
                    scope,
                    busy,
                    error,
                    container,
                    onDone,
                    ChannelJoin(
                        channel_name = privateName.value.trim(),
                        password = privatePassword.value
                    )
                )
            }
        ) { Text(stringResource(id = R.string.action_join)) }

        OutlinedTextField(
            value = inviteCode.value,
            onValueChange = { inviteCode.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(id = R.string.invite_code)) },
            singleLine = true
        )
        // The invite code is trimmed before sending, so a code pasted with surrounding spaces
        // still enables the button and goes out clean.
        Button(
            enabled = !busy.value && inviteCode.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                joinChannel(
                    scope,
                    busy,
                    error,
                    container,
                    onDone,
                    ChannelJoin(invite_code = inviteCode.value.trim())
                )
            }
        ) { Text(stringResource(id = R.string.action_join)) }

        // The message renders from the stored resource id in the theme's error color, and it stays
        // until some code writes null back into error.
        if (error.value != null) {
            Text(
                stringResource(id = error.value!!),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
