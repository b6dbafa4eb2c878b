/*
 * Runs the data flows against a StubServer started on port 0: signing in, switching and removing
 * accounts, forced sign-out, channels, contacts and message history. Each Device is one signed-in
 * account with its own Connection and repositories. All devices share one scope and one message
 * DAO. device() records every Device it builds, so tearDown can stop each connection before it
 * cancels the scope and closes the server. The SessionStore on disk is shared by all tests, which
 * is why forgetAccounts empties it first.
 */
package app.mivinix.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import app.mivinix.net.SignOutReason
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.ContactState
import app.mivinix.proto.Error
import app.mivinix.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data jobs against the stub server, through the repositories as AppContainer builds them. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer().apply { start(0) }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dao = LocalDb.create(app).messages()
    private val devices = mutableListOf<Device>()
    private val store = SessionStore(app)

    /**
     * Adding the device to devices is what lets tearDown stop its connection later.
     */
    private fun device() = Device(app, server.url, scope, dao).also(devices::add)

    // The session DataStore is one per process, so accounts of an earlier test are still in it.
    @Before
    fun forgetAccounts(): Unit = runBlocking { store.accounts.first().forEach { store.remove(it) } }

    @After
    fun tearDown() {
        devices.forEach { it.connection.stop() }
        scope.cancel()
        server.close()
    }

    @Test
    fun signInRestoreSwitchAndRemoveAccounts(): Unit = runBlocking {
        val anna = device().signIn("anna")
        store.save(anna)
        // A new SessionStore instance loads the same session, which shows the session was stored
        // rather than kept in memory.
        assertEquals(anna, SessionStore(app).load())
        store.save(device().signIn("bert"))
        // The destructuring assumes accounts lists them in the order they were saved.
        val (annaAccount, bertAccount) = store.accounts.first()
        // Saving the first account's stored session makes it the current one again, so load()
        // returns it.
        store.save(store.session(annaAccount)!!)
        assertEquals(anna, store.load())
        // The second account is logged out on the server before it is removed locally. The ?.
        // skips the logout when no session is stored.
        store.session(bertAccount)?.let { AuthApi().logout(it) }
        store.remove(bertAccount)
        assertEquals(listOf("anna"), store.accounts.first().map { it.username })
    }

    @Test
    fun serverForcedSignOutAndLogout(): Unit = runBlocking {
        val a = device()
        store.save(a.signIn("anna"))
        val b = device()
        // Logging in as the same user on another connection must sign out the first device with
        // SESSION_REPLACED.
        val elsewhere = (AuthApi().login(server.url, "anna", PASSWORD) as AuthResult.Success).session
        b.connection.start(elsewhere)
        assertEquals(SignOutReason.SESSION_REPLACED, withTimeout(10_000) { a.signedOut.await() })
        // After clear() there is no current session, but loginDefaults() still returns the server
        // URL and username.
        store.clear()
        assertNull(store.load())
        assertEquals(server.url to "anna", store.loginDefaults())

        b.connection.stop()
        AuthApi().logout(elsewhere)
        // A token that was logged out on the server is rejected on connect, which completes
        // signedOut with TOKEN_INVALID.
        b.connection.start(elsewhere)
        assertEquals(SignOutReason.TOKEN_INVALID, withTimeout(10_000) { b.signedOut.await() })
    }

    @Test
    fun createJoinAndLeaveChangeMyChannels(): Unit = runBlocking {
        val a = device().apply { signIn("anna") }
        val b = device().apply { signIn("bert") }
        val id = (a.channels.create("Talk", "", false, "", false) as ChannelResult.Ok).channelId
        a.channels.channels.await { list -> list.any { it.id == id } }
        // The partial query "tal" must match exactly one channel, the one just created.
        val found = b.channels.search("tal", "", "")!!.single()
        assertEquals(ChannelResult.Ok(id), b.channels.join(ChannelJoin(channel_id = found.id)))
        b.channels.channels.await { list -> list.any { it.id == id } }
        assertEquals(ChannelResult.Ok(id), b.channels.leave(id))
        // This is checked without waiting, so leave must have updated the list by the time it
        // returns.
        assertTrue(b.channels.channels.value.isEmpty())
        // The creator cannot leave its own channel; the result is FORBIDDEN.
        assertEquals(ChannelResult.Failed(Error.Code.FORBIDDEN), a.channels.leave(id))
    }

    @Test
    fun contactRequestAcceptedBySecondAccount(): Unit = runBlocking {
        val a = device().apply { signIn("anna") }
        val b = device().apply { signIn("bert") }
        val bert = a.contacts.search("ber")!!.single()
        assertEquals(ChannelResult.Ok(bert.id), a.contacts.request(bert.id))
        val asked = b.contacts.contacts.await { it.any { c -> c.state == ContactState.CONTACT_STATE_PENDING_IN } }
            .single { it.state == ContactState.CONTACT_STATE_PENDING_IN }
        b.contacts.respond(asked.user!!.id, true)
        // The predicate ignores the emitted list and reads contact(bert.id), so it checks again on
        // each emission until the state is ACCEPTED.
        a.contacts.contacts.await { a.contacts.contact(bert.id)?.state == ContactState.CONTACT_STATE_ACCEPTED }
    }

    @Test
    fun historyOpenSendOlderPageAndDelete(): Unit = runBlocking {
        // The stub server takes 20 texts per 10 s from one sender, and a page is 50.
        val senders = listOf("anna", "bert", "carl").map { device().apply { signIn(it) } }
        val a = senders[0]
        val conv = Conv(channelId = (a.channels.create("Talk", "", false, "", false) as ChannelResult.Ok).channelId)
        senders.drop(1).forEach { it.channels.join(ChannelJoin(channel_id = conv.channelId)) }
        // Three senders with 17 texts each make 51 messages, which keeps every sender under the
        // limit. sendText returns null on success.
        senders.forEach { d -> repeat(17) { assertNull(d.history.sendText(conv, "n$it")) } }

        a.history.open(conv)
        // Opening the conversation loads one page of 50 with hasOlder true. loadOlder then brings
        // the one remaining message and clears hasOlder.
        assertEquals(50 to true, a.history.history.value.getValue(conv).let { it.messages.size to it.hasOlder })
        a.history.loadOlder(conv)
        assertEquals(51 to false, a.history.history.value.getValue(conv).let { it.messages.size to it.hasOlder })

        // The text "  last " arrives trimmed to "last".
        assertNull(a.history.sendText(conv, "  last "))
        val last = a.history.history.await { it[conv]!!.messages.last().text == "last" }[conv]!!.messages.last()
        assertNull(a.history.delete(conv, last.id))
        // A deleted message stays in the list as the last entry, flagged deleted.
        a.history.history.await { it[conv]!!.messages.last().deleted }
    }
}
