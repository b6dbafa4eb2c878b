package app.mivinix.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for "session"; never create another.
 */
private val Context.sessionData by preferencesDataStore(name = "session")
