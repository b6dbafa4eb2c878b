package app.mivinix.audio

/**
 * Audioformat: Opus, 48 kHz, Mono.
 */
object VoiceFormat {
    const val PLAYBACK_RATE = 48_000

    /**
     * At PLAYBACK_RATE, one frame is 48 000 × 0.02 = 960 samples.
     */
    const val FRAME_MS = 20

    const val FRAMES_PER_PACKET = 3   // 60 ms pro Paket
}
