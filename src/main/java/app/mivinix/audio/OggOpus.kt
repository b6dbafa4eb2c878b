package app.mivinix.audio

import java.io.ByteArrayOutputStream

/**
 * OGG-Behälter → Opus-Nutzpakete. Liest die Ogg-Seiten nacheinander,
 * setzt die Pakete aus den Segmenten zusammen und lässt die
 * Kopfzeilen-Pakete (OpusHead, OpusTags) weg.
 */
internal object OggOpus {

    /** Die Nutzpakete des Dokuments in Zeit-Reihenfolge. */
    fun packets(bytes: ByteArray): List<ByteArray> {
        val packets = ArrayList<ByteArray>()
        val current = ByteArrayOutputStream()
        var cursor = 0

        // Trailing bytes shorter than a 27-byte page header are ignored.
        while (cursor + 27 <= bytes.size) {
            require(bytes[cursor] == 0x4F.toByte() && bytes[cursor + 1] == 0x67.toByte()) {
                "kein Ogg-Seitenkopf bei $cursor"
            }
            // Seitenkopf: 27 Bytes fest, dann die Segmentlängen.
            val segments = bytes[cursor + 26].toInt() and 0xFF
            val segmentIndex = cursor + 27
            var dataCursor = segmentIndex + segments
            require(dataCursor <= bytes.size) {
                "Segmenttabelle bei $cursor reicht über das Dokumentende"
            }
            for (s in 0 until segments) {
                val length = bytes[segmentIndex + s].toInt() and 0xFF
                // Truncated input fails with IllegalArgumentException instead of reading past the
                // array.
                require(length <= bytes.size - dataCursor) {
                    "Segment bei $dataCursor reicht über das Dokumentende"
                }
                current.write(bytes, dataCursor, length)
                dataCursor += length
                // A 255 lacing value continues the packet, possibly on the next page, so current
                // survives across pages; a packet still open at document end is dropped.
                if (length < 255) { // Paket endet auf dieser Seite
                    packets.add(current.toByteArray())
                    current.reset()
                }
            }
            // Hinter dieser Seite geht es mit der nächsten weiter.
            cursor = dataCursor
        }

        // Kopfzeilen-Pakete enthalten keine Audiodaten.
        return packets.filterNot { it.startsWith("OpusHead") || it.startsWith("OpusTags") }
    }

    /**
     * Compares raw bytes against the ASCII codes of prefix.
     */
    private fun ByteArray.startsWith(prefix: String): Boolean =
        size >= prefix.length && prefix.indices.all { this[it] == prefix[it].code.toByte() }
}
