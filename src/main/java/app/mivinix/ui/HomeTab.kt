/*
 * Three home tabs, each carrying a string resource id for its title.
 */
package app.mivinix.ui

import androidx.annotation.StringRes
import app.mivinix.R

enum class HomeTab(@StringRes val title: Int) {
    RECENTS(R.string.tab_recents),
    CONTACTS(R.string.tab_contacts),
    CHANNELS(R.string.tab_channels),
}
