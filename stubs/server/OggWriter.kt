// Stand-in for the Mivinix server (not the real one): writes 20 ms Opus frames as an Ogg Opus stream,
// one frame per Ogg packet in one logical stream (OpusHead, OpusTags, then audio pages).
package app.mivinix.stubs

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object OggWriter {
    private const val SERIAL = 0x4D49564E
    private const val PRE_SKIP = 312
    private const val SAMPLES_PER_FRAME = 960 // 20 ms at 48 kHz, the rate of Ogg Opus granules

    private val CRC = IntArray(256) { i ->
        var r = i shl 24
        repeat(8) { r = if (r and (1 shl 31) != 0) (r shl 1) xor 0x04C11DB7 else r shl 1 }
        r
    }

    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    fun write(frames: List<ByteArray>, inputRate: Int): ByteArray {
        val out = ByteArrayOutputStream()
        var sequence = 0
        fun page(packets: List<ByteArray>, granule: Long, flags: Int) {
            val lacing = ByteArrayOutputStream()
            for (p in packets) {
                repeat(p.size / 255) { lacing.write(255) }
                lacing.write(p.size % 255)
            }
            val header = le(27).put("OggS".toByteArray()).put(0).put(flags.toByte()).putLong(granule)
                .putInt(SERIAL).putInt(sequence++).putInt(0).put(lacing.size().toByte()).array()
            val bytes = header + lacing.toByteArray() + packets.fold(ByteArray(0), ByteArray::plus)
            var crc = 0
            for (b in bytes) crc = (crc shl 8) xor CRC[(crc ushr 24) xor (b.toInt() and 0xFF)]
            ByteBuffer.wrap(bytes, 22, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc)
            out.write(bytes)
        }
        val head = le(19).put("OpusHead".toByteArray()).put(1).put(1).putShort(PRE_SKIP.toShort())
            .putInt(inputRate).putShort(0).put(0).array()
        val vendor = "mivinix-stub".toByteArray()
        val tags = le(16 + vendor.size).put("OpusTags".toByteArray()).putInt(vendor.size).put(vendor).putInt(0).array()
        page(listOf(head), 0, 0x02)
        page(listOf(tags), 0, 0)
        var batch = ArrayList<ByteArray>()
        var segments = 0
        var granule = 0L
        for (f in frames) {
            val n = f.size / 255 + 1
            if (segments + n > 255) {
                page(batch, granule, 0)
                batch = ArrayList()
                segments = 0
            }
            batch += f
            segments += n
            granule += SAMPLES_PER_FRAME
        }
        page(batch, granule, 0x04)
        return out.toByteArray()
    }
}
