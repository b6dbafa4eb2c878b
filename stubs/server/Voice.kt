// Stand-in for the Mivinix server (not the real one): live push-to-talk streams. One talker per
// conversation; audio is relayed to the listeners announced at the start and kept, and the
// finished stream becomes a VOICE message whose Ogg Opus recording /api/v1/voice/{id} serves.
package app.mivinix.stubs

import app.mivinix.proto.AudioPacket
import app.mivinix.proto.Error
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Role
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.StreamEnded
import app.mivinix.proto.StreamGranted
import app.mivinix.proto.StreamStart
import app.mivinix.proto.StreamStarted
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

class Voice(private val hub: Hub) {

    private class Stream(
        val id: Int, val talker: Client, val local: Int, val key: String, val messageId: Long,
        val sampleRate: Int, val listeners: List<Long>,
    ) {
        val started = now()
        var lastAudio = started
        val frames = ArrayList<ByteArray>()
    }

    private val streams = ArrayList<Stream>()
    private var lastStream = 0

    /** Ends streams that send nothing for 10 s. */
    private val timer: Timer = fixedRateTimer("stub-voice", daemon = true, period = 1000) {
        synchronized(hub) {
            streams.filter { now() - it.lastAudio > 10_000 }.forEach { finish(it, StreamEnded.Reason.TIMEOUT) }
        }
    }

    fun stop() = timer.cancel()

    fun start(c: Client, s: StreamStart): ServerFrame {
        val me = c.user
        val key = hub.convKey(s.target, me.id) ?: return err(Error.Code.INVALID)
        hub.mayPost(me, key, Post.VOICE)?.let { return err(it) }
        // A new press ends what this connection still had open.
        streams.filter { it.talker === c }.forEach { finish(it, StreamEnded.Reason.NORMAL) }
        streams.find { it.key == key }?.let { busy ->
            if (!mayInterrupt(me, key, busy)) return err(Error.Code.CHANNEL_BUSY)
            finish(busy, StreamEnded.Reason.INTERRUPTED)
        }
        val st = Stream(++lastStream, c, s.local_stream_id, key, hub.nextId(), s.sample_rate, listeners(key, me.id))
        streams += st
        // Announced before the talker gets its grant, so before any of its audio.
        st.listeners.forEach {
            hub.push(it, ServerFrame(stream_started = StreamStarted(
                st.id, hub.targetFor(key, it), me.id, st.messageId, s.sample_rate, s.frame_ms, me.name)))
        }
        return ServerFrame(stream_granted = StreamGranted(s.local_stream_id, st.id, st.messageId))
    }

    /** The app numbers its audio with its own local_stream_id. */
    fun audio(c: Client, p: AudioPacket) {
        val st = streams.find { it.talker === c && it.local == p.stream_id } ?: return
        st.frames += p.opus_frames.map { it.toByteArray() }
        st.lastAudio = now()
        val relay = ServerFrame(audio = AudioPacket(st.id, p.seq, p.opus_frames))
        st.listeners.forEach { hub.push(it, relay) }
        if (st.frames.size * 20 >= MAX_STREAM_SECONDS * 1000) finish(st, StreamEnded.Reason.TOO_LONG)
    }

    fun end(c: Client, local: Int) {
        streams.find { it.talker === c && it.local == local }?.let { finish(it, StreamEnded.Reason.NORMAL) }
    }

    /** Ends every stream of [c], e.g. when it goes away. */
    fun drop(c: Client, reason: StreamEnded.Reason) = streams.filter { it.talker === c }.forEach { finish(it, reason) }

    /** Ends the streams in [key] (of [userId] only, unless null). */
    fun cut(key: String, userId: Long?, reason: StreamEnded.Reason) =
        streams.filter { it.key == key && (userId == null || it.talker.user.id == userId) }.forEach { finish(it, reason) }

    private fun finish(st: Stream, reason: StreamEnded.Reason) {
        if (!streams.remove(st)) return
        val duration = st.frames.size * 20
        st.listeners.forEach {
            hub.push(it, ServerFrame(stream_ended = StreamEnded(st.id, reason, st.messageId, duration)))
        }
        // A stream the talker did not end itself: tell it, by its own id.
        if (reason != StreamEnded.Reason.NORMAL) {
            st.talker.send(ServerFrame(stream_ended = StreamEnded(st.id, reason, st.messageId, duration, st.local)))
        }
        if (st.frames.isEmpty() || hub.participants(st.key).isEmpty()) return
        val me = st.talker.user
        val recording = Recording(st.frames, st.sampleRate)
        hub.recordings[st.messageId] = recording
        val message = Message(
            id = st.messageId, sender_id = me.id, kind = MessageKind.MESSAGE_KIND_VOICE, created_at_ms = st.started,
            duration_ms = duration, stream_id = st.id, sender_name = me.name, sender_avatar_version = me.avatarVersion,
        )
        hub.store(st.key, message)
        hub.echoBack(st.key, message, recording)
    }

    /** Who hears [key] live: online participants but the talker; in a channel, those who may listen there. */
    private fun listeners(key: String, talker: Long): List<Long> {
        val room = if (key.startsWith("c:")) hub.rooms[key.substring(2).toLong()] else null
        return hub.participants(key).filter { id ->
            val client = hub.clients[id]
            id != talker && client != null && client.welcomed &&
                (room == null || (room.listens(room.members[id]) && client.active?.contains(room.id) != false))
        }
    }

    /** Channel settings: members may cut in after user_interrupt_s (0 = never), moderators after mod_interrupt_s. */
    private fun mayInterrupt(me: Account, key: String, busy: Stream): Boolean {
        val room = if (key.startsWith("c:")) hub.rooms[key.substring(2).toLong()] ?: return false else return false
        val talked = now() - busy.started
        val role = room.members[me.id]?.role ?: return false
        return if (role >= Role.ROLE_MODERATOR) talked >= room.info.mod_interrupt_s * 1000L
        else room.info.user_interrupt_s > 0 && talked >= room.info.user_interrupt_s * 1000L
    }
}
