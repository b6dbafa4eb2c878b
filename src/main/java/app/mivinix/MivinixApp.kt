package app.mivinix

import android.app.Application
import android.content.Context

import app.mivinix.data.AppSettings

/**
 * Anwendungsklasse: hält den [AppContainer] und wickelt den Basiskontext
 * über [AppSettings.wrap]. Der Container wohnt an der Anwendung, nicht
 * an einer Activity.
 */
class MivinixApp : Application() {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    /**
     * Runs before onCreate, so the container is built on an already wrapped base context.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(AppSettings.wrap(base))
    }

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
