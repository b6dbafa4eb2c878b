/*
 * Tests the sign-in view model under Robolectric. In register mode the form is refused locally
 * with an error code before anything is sent. In login mode the request goes out and the code
 * comes from the answer. Login and channel error codes each map to a string resource. JUnit builds
 * a new instance for each test, so each test gets a fresh view model, which the helpers set up
 * before calling submit.
 */
package app.mivinix.ui

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.mivinix.R
import app.mivinix.proto.Error
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    private val vm = LoginViewModel(ApplicationProvider.getApplicationContext())

    /** Register mode checks the form before anything is sent, in this order. */
    private fun registerError(username: String, password: String, repeat: String): String? {
        vm.registerMode = true
        vm.username = username
        vm.password = password
        vm.passwordRepeat = repeat
        vm.submit()
        return vm.errorCode
    }

    @Test
    fun registerFormIsCheckedLocally() {
        // The cases go down the checks in order, and each one passes the checks before its target.
        // So " Anna " is accepted as a name and only the 5-character password fails; the
        // 257-character password shows an upper length bound as well.
        assertEquals("invalid_username", registerError("", "password1", "password1"))
        assertEquals("invalid_username", registerError("an na", "password1", "password1"))
        assertEquals("invalid_password", registerError(" Anna ", "short", "short"))
        assertEquals("invalid_password", registerError("anna", "x".repeat(257), "x".repeat(257)))
        assertEquals("password_mismatch", registerError("anna", "password1", "password2"))
        // busy stays false, so none of these forms started a request.
        assertFalse(vm.busy)
    }

    /** Login mode sends to [server] and waits for the answer. */
    private fun loginError(server: String): String? {
        vm.server = server
        vm.submit()
        // Polls for up to 10 seconds. Idling the main looper runs posted callbacks so busy can
        // clear, and the sleep gives work on other threads time to finish.
        val until = System.currentTimeMillis() + 10_000
        while (vm.busy && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return vm.errorCode
    }

    @Test
    fun loginModeSendsWithoutLocalChecks() {
        // An empty username fails the register checks, so a network error here shows that login
        // mode skips them.
        vm.username = ""
        // Nothing listens there: the error comes from the network, not from a check of the form.
        assertEquals("network", loginError("http://127.0.0.1:1"))
        // An address that is no URL at all.
        assertEquals("invalid_server", loginError("server example"))
    }

    @Test
    fun errorCodesMapToTheirTexts() {
        assertEquals(R.string.error_invalid_username, loginErrorText("invalid_username"))
        assertEquals(R.string.register_password_mismatch, loginErrorText("password_mismatch"))
        assertEquals(R.string.accounts_switch_failed, loginErrorText("account_unavailable"))
        assertEquals(R.string.error_wrong_credentials, loginErrorText("wrong_credentials"))
        assertEquals(R.string.error_network, loginErrorText("network"))
        // A code without a text of its own, such as http_500, falls back to the unknown-error
        // text.
        assertEquals(R.string.error_unknown, loginErrorText("http_500"))
    }

    @Test
    fun channelErrorsMapToTheirTexts() {
        // A missing code maps to the no-connection text, and CHANNEL_BUSY below falls back to the
        // unknown-error text.
        assertEquals(R.string.err_no_connection, channelErrorText(null))
        assertEquals(R.string.err_name_taken, channelErrorText(Error.Code.NAME_TAKEN))
        assertEquals(R.string.err_wrong_password, channelErrorText(Error.Code.WRONG_PASSWORD))
        assertEquals(R.string.err_invalid_name, channelErrorText(Error.Code.INVALID))
        assertEquals(R.string.error_unknown, channelErrorText(Error.Code.CHANNEL_BUSY))
    }
}
