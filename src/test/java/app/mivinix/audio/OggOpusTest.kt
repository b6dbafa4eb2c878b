package app.mivinix.audio

import app.mivinix.stubs.OggWriter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** OggOpus reads back what the stub server's Ogg writer wrote for /voice and /intro. */
class OggOpusTest {
    // Sizes around the 255-byte lacing boundary; 400 frames fill several pages.
    private val frames = List(400) { i -> ByteArray(listOf(1, 60, 254, 255, 256, 510, 700)[i % 7]) { (i + it).toByte() } }

    @Test
    fun packetsComeBackOneFrameEachInOrderWithoutHeaders() {
        val packets = OggOpus.packets(OggWriter.write(frames, 16000))
        assertEquals(frames.size, packets.size)
        frames.zip(packets).forEach { (f, p) -> assertArrayEquals(f, p) }
        assertEquals(0, OggOpus.packets(OggWriter.write(emptyList(), 48000)).size)
    }

    @Test
    fun truncatedOrForeignDataIsRejected() {
        val ogg = OggWriter.write(frames, 24000)
        assertThrows(IllegalArgumentException::class.java) { OggOpus.packets(ogg.copyOf(ogg.size - 100)) }
        assertThrows(IllegalArgumentException::class.java) { OggOpus.packets(ByteArray(64) { 'I'.code.toByte() }) }
    }
}
