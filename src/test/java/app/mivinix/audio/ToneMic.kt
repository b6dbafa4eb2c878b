package app.mivinix.audio

import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.sin

/** Feeds ShadowAudioRecord a 440 Hz tone at about real-time pace (16 samples per ms at 16 kHz). */
object ToneMic {
    fun install(amplitude: Double = 8000.0) {
        var n = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInShorts / 16L)
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (amplitude * sin(n++ * 2 * Math.PI * 440 / 16000)).toInt().toShort()
                return sizeInShorts
            }
        })
    }
}
