package app.mivinix.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the captured values so a one-argument callback can forward them to
 * onLocationPermissionResult unchanged.
 */
internal class LocationPermissionCallback(private val scope: CoroutineScope, private val locating: MutableState<Boolean>, private val error: MutableState<Int?>, private val context: Context, private val container: AppContainer, private val conv: Conv) : (Any?) -> Any? {
    /**
     * A null or non-Map argument throws ClassCastException here and never reaches
     * onLocationPermissionResult.
     */
    override fun invoke(result: Any?): Any? = onLocationPermissionResult(scope, locating, error, context, container, conv, result as Map<*, *>)
}
