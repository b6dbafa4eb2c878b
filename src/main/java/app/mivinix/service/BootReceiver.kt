/*
 * Reacts only to the boot-completed broadcast and does its checks in the app-wide coroutine scope,
 * because awaitAuth suspends.
 */
package app.mivinix.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.mivinix.AuthState
import app.mivinix.MivinixApp
import kotlinx.coroutines.launch

/**
 * Startet nach dem Hochfahren den [ConnectionService], wenn ein Nutzer angemeldet ist und
 * die Einstellung Autostart an ist.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val container = (context.applicationContext as MivinixApp).container
        // goAsync keeps the broadcast open beyond onReceive; the finally block calls finish even
        // when awaitAuth throws or the coroutine is cancelled.
        val result = goAsync()
        container.appScope.launch {
            try {
                if (container.awaitAuth() is AuthState.SignedIn && container.settings.current.autostart) {
                    ConnectionService.start(context)
                }
            } finally {
                result.finish()
            }
        }
    }
}
