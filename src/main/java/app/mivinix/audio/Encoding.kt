package app.mivinix.audio

import app.mivinix.data.VoiceQuality

import io.github.jaredmdobson.concentus.OpusBandwidth

/**
 * Stimmen-Opus-Anhang: Abtastrate, Zieldatenrate und Bandbreiten-Decke
 * je Qualitätsstufe, 20 Millisekunden je Rahmen. AUTO ist wie NORMAL
 * angelegt.
 */
class Encoding(
    /** Mikrofon- wie Dekodier-Abtastrate. */
    val sampleRate: Int,
    /** Ziel-Bitrate in Bit/s. */
    val bitrate: Int,
    /** Obere Bandbreiten-Decke des Encoders (nie höher als [sampleRate]/2). */
    val maxBandwidth: OpusBandwidth,
) {
    /** Samples je 20-Millisekunden-Rahmen. */
    val frameSamples: Int get() = sampleRate * VoiceFormat.FRAME_MS / 1000

    companion object {
        fun of(quality: VoiceQuality): Encoding = when (quality) {
            // 320 samples per frame; wideband is 8 kHz audio bandwidth, half the 16000 rate.
            VoiceQuality.LOW -> Encoding(
                sampleRate = 16000,
                bitrate = 12000,
                maxBandwidth = OpusBandwidth.OPUS_BANDWIDTH_WIDEBAND,
            )
            // AUTO gets exactly the NORMAL values: LOW's rate and bandwidth at double the bitrate.
            VoiceQuality.AUTO, VoiceQuality.NORMAL -> Encoding(
                sampleRate = 16000,
                bitrate = 24000,
                maxBandwidth = OpusBandwidth.OPUS_BANDWIDTH_WIDEBAND,
            )
            // 480 samples per frame; superwideband is 12 kHz, half of 24000.
            VoiceQuality.HIGH -> Encoding(
                sampleRate = 24000,
                bitrate = 32000,
                maxBandwidth = OpusBandwidth.OPUS_BANDWIDTH_SUPERWIDEBAND,
            )
            // 960 samples per frame; fullband tops out at 20 kHz, below half of 48000.
            VoiceQuality.MAX -> Encoding(
                sampleRate = 48000,
                bitrate = 48000,
                maxBandwidth = OpusBandwidth.OPUS_BANDWIDTH_FULLBAND,
            )
        }
    }
}
