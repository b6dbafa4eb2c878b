/*
 * Runs push-to-talk, live listening, voice messages and intros between accounts on one StubServer,
 * each account built as a Device on a shared scope and a shared message DAO. setUp signs in anna
 * and bert, lets anna create a channel that bert joins, makes them contacts by asking both ways,
 * and counts every Opus frame bert's connection receives. Tests hold the talk button until that
 * count has grown, and read recorded flows from blocking queues with 30 s timeouts. A third
 * account, carl, contact of no one, serves for refused requests.
 */
package app.mivinix.audio

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.ChannelResult
import app.mivinix.data.Conv
import app.mivinix.data.Device
import app.mivinix.data.LocalDb
import app.mivinix.data.Session
import app.mivinix.data.await
import app.mivinix.net.AuthApi
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.MessageKind
import app.mivinix.proto.StreamEnded
import app.mivinix.stubs.StubServer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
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
import org.robolectric.shadows.ShadowLog

/** The voice jobs against the stub server, through VoiceManager as AppContainer builds it. */
@RunWith(RobolectricTestRunner::class)
class VoiceJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer().apply { start(0) }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dao = LocalDb.create(app).messages()
    private lateinit var anna: Device
    private lateinit var bert: Device
    private lateinit var channel: Conv

    /**
     * Holds every device made by device(), carl included, so tearDown reaches each and the intro
     * test finds anna's session.
     */
    private val sessions = HashMap<Device, Session>()
    private fun device(name: String) = Device(app, server.url, scope, dao).also { sessions[it] = runBlocking { it.signIn(name) } }
    private val Device.id get() = connection.myUserId()

    /**
     * Collected on Dispatchers.Unconfined, so the collector starts in the calling thread before
     * record returns and no later value is missed. For a StateFlow the current value comes first,
     * which is why the talk states start with Idle.
     */
    private fun <T> Flow<T>.record(): BlockingQueue<T> =
        LinkedBlockingQueue<T>().also { q -> scope.launch(Dispatchers.Unconfined) { collect { q.put(it) } } }
    /**
     * Gives null after 30 s, which !! turns into a NullPointerException that fails the test.
     */
    private fun <T> BlockingQueue<T>.next(): T = poll(30, TimeUnit.SECONDS)!!

    /** Opus frames relayed to bert so far. */
    private val bertFrames = AtomicInteger()

    /**
     * Checks every 20 ms; after 30 s withTimeout throws and the test fails.
     */
    private suspend fun until(ok: () -> Boolean) = withTimeout(30_000) { while (!ok()) delay(20) }

    /** Holds the talk button until bert got [frames] more frames of audio. */
    private suspend fun Device.talk(conv: Conv, frames: Int = 20) {
        // Counted from before the press, so frames from an earlier talk do not count: with 40
        // already counted and frames = 20, release comes once bert has 60.
        val from = bertFrames.get()
        voice.press(conv)
        voice.talk.await { it is TalkState.Talking }
        until { bertFrames.get() - from >= frames }
        voice.release()
    }

    @Before
    fun setUp(): Unit = runBlocking {
        ToneMic.install()
        anna = device("anna")
        bert = device("bert")
        // The cast fails setUp unless the create gave ChannelResult.Ok.
        channel = Conv(channelId = (anna.channels.create("Talk", "", false, "", false) as ChannelResult.Ok).channelId)
        bert.channels.join(ChannelJoin(channel_id = channel.channelId))
        anna.contacts.request(bert.id)
        bert.contacts.request(anna.id) // asking back accepts
        // Launched last, after the channel and contacts are set up; it counts only audio frames on
        // bert's connection, and talk and until read this counter.
        scope.launch { bert.connection.events.collect { f -> f.audio?.let { bertFrames.addAndGet(it.opus_frames.size) } } }
    }

    @After
    fun tearDown() {
        // Stops each device's mic test and connection before the scope they run in is cancelled
        // and the server closed.
        sessions.keys.forEach { it.voice.stopMicTest(); it.connection.stop() }
        scope.cancel()
        server.close()
    }

    @Test
    fun pressReleaseInChannelAndToggleInDm(): Unit = runBlocking {
        // Recorded first, so Idle, the current value, heads the list.
        val states = anna.voice.talk.record()
        anna.talk(channel)
        val dm = Conv(userId = bert.id)
        // In the DM, toggle replaces press and release: the first call starts talking, the second
        // stops it.
        anna.voice.toggle(dm)
        anna.voice.talk.await { it is TalkState.Talking }
        until { bertFrames.get() > 0 }
        anna.voice.toggle(dm)
        assertEquals(listOf(TalkState.Idle, TalkState.Requesting(channel), TalkState.Talking(channel), TalkState.Idle,
            TalkState.Requesting(dm), TalkState.Talking(dm), TalkState.Idle), states.toList())
    }

    @Test
    fun busyChannelAndNonContactEndInFailed(): Unit = runBlocking {
        anna.voice.press(channel)
        anna.voice.talk.await { it is TalkState.Talking }
        // anna holds the channel, so bert's press ends Failed with BUSY.
        bert.voice.press(channel)
        assertEquals(TalkState.Failed(channel, TalkError.BUSY), bert.voice.talk.await { it is TalkState.Failed })
        anna.voice.release()
        // carl has no contact with anna, so his DM to her is refused with DENIED.
        val stranger = Conv(userId = anna.id)
        device("carl").voice.run {
            press(stranger)
            assertEquals(TalkState.Failed(stranger, TalkError.DENIED), talk.await { it is TalkState.Failed })
        }
    }

    /** Runs [block] while the stub server answers nothing, so that its answers come after it. */
    private fun held(block: () -> Unit) =
        synchronized(StubServer::class.java.getDeclaredField("hub").apply { isAccessible = true }.get(server), block)

    @Test
    fun lateAnswersToALetGoPressLeaveTheNextPressAlone(): Unit = runBlocking {
        // carl exists here only as a user who is not anna's contact, so her DM to him is refused.
        val stranger = Conv(userId = device("carl").id)
        // Recorded before the presses, so bert's stream_ended cannot arrive before collection
        // starts.
        val ended = bert.connection.events.mapNotNull { it.stream_ended }.record()
        // The grant comes after the next press: its stream is ended at once, not left to time out.
        held { anna.voice.press(channel); anna.voice.release(); anna.voice.press(stranger) }
        assertEquals(TalkState.Failed(stranger, TalkError.DENIED), anna.voice.talk.await { it is TalkState.Failed })
        assertEquals(StreamEnded.Reason.NORMAL, ended.next().reason)
        // The refusal comes after the next press: that press goes on talking.
        val from = bertFrames.get()
        held { anna.voice.press(stranger); anna.voice.release(); anna.voice.press(channel) }
        anna.voice.talk.await { it is TalkState.Talking }
        until { bertFrames.get() - from >= 20 }
        anna.voice.release()
    }

    @Test
    fun secondAccountHearsTheLiveStream(): Unit = runBlocking {
        // Nulls between streams are dropped, so next yields each stream as it begins.
        val incoming = bert.voice.incoming.filterNotNull().record()
        val done = LinkedBlockingQueue<Pair<Int, Boolean>>()
        val onDone = bert.voice.player.onDone
        // Wraps the player's existing onDone so that callback still runs, and copies each (id,
        // completed) pair into done.
        bert.voice.player.onDone = { id, completed -> onDone?.invoke(id, completed); done.put(id to completed) }
        anna.talk(channel)
        val heard = incoming.next()
        // The stream is heard in the channel, from anna.
        assertEquals(Incoming(channel, heard.streamId, "anna"), heard)
        assertEquals(heard.streamId to true, done.next())
        bert.voice.incoming.await { it == null }
        // VoicePlayer logs what it decoded: "Durchsage <id>: <frames> Rahmen, Spitzenpegel <peak>".
        val (frames, peak) = ShadowLog.getLogsForTag("VoicePlayer").map { it.msg }
            .firstNotNullOf { Regex("Durchsage ${heard.streamId}: (\\d+) Rahmen, Spitzenpegel (\\d+)").find(it) }
            .destructured
        // talk waited until 20 frames reached bert, hence at least 20 decoded; the 8000-amplitude
        // tone peaks well above 2000.
        assertTrue(frames.toInt() >= 20 && peak.toInt() > 2000)
        assertTrue(bert.voice.wasHeardLive(heard.streamId))

        anna.talk(Conv(userId = bert.id))
        // On bert's side, a DM from anna is the conversation with anna's user id.
        assertEquals(Conv(userId = anna.id), incoming.next().conv)
    }

    @Test
    fun voiceMessagePlaysAndChainsToTheNext(): Unit = runBlocking {
        // Recorded before talking so both voice messages are caught; the test expects each of the
        // two talks to leave one message.
        val voiceMessages = bert.connection.events.mapNotNull { it.message }
            .filter { it.kind == MessageKind.MESSAGE_KIND_VOICE }.record()
        repeat(2) { anna.talk(channel) }
        val first = voiceMessages.next()
        val second = voiceMessages.next()
        val finished = bert.voice.finished.record()
        // playing shows the id right after play, and finished gets the same id when the clip ends.
        bert.voice.play(first.id, first.sender_id)
        assertEquals(first.id, bert.voice.playing.value)
        assertEquals(first.id, finished.next())
        // What ui/VoicePlaybackCollector does with a finished clip: play the next voice message.
        bert.voice.play(second.id, second.sender_id)
        assertEquals(second.id, finished.next())
        assertTrue(bert.voice.position.value >= 300)
        bert.voice.playing.await { it == null }
    }

    @Test
    fun introRecordUploadPlayAndRemove(): Unit = runBlocking {
        val frames = LinkedBlockingQueue<ByteArray>()
        var failed = false
        // onFrame receives each recorded frame, and onError would set failed; stopMicTest below
        // ends this recording too.
        assertTrue(anna.voice.startIntroRecording(onLevel = {}, onFrame = { frames.put(it) }, onError = { failed = true }))
        until { frames.size >= 30 }
        anna.voice.stopMicTest()
        assertTrue(!failed && frames.size >= 25)
        val session = sessions.getValue(anna)
        // Uploads the frames as the channel's intro; the server answers with the version that
        // playIntro then takes.
        val version = AuthApi().setIntro(session, channel.channelId, frames.toList()).getOrThrow()
        val finished = bert.voice.finished.record()
        bert.voice.playIntro(channel.channelId, version)
        // An intro reports itself in finished as the negated channel id.
        assertEquals(-channel.channelId, finished.next())

        // An empty list removes the intro and gives version 0. Playing version 0 plays nothing, so
        // playing goes back to null and nothing finishes within 500 ms.
        assertEquals(0L, AuthApi().setIntro(session, channel.channelId, emptyList()).getOrThrow())
        bert.voice.playIntro(channel.channelId, 0)
        bert.voice.playing.await { it == null }
        assertNull(finished.poll(500, TimeUnit.MILLISECONDS))
    }
}
