package app.mivinix.audio

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Automatische Mikrofon-Verstärkung: lenkt zu leise Stimmen sanft auf
 * ein konstantes Niveau (AGC-Stil), statt sie mit fester Verstärkung
 * nur lauter zu machen. Unter [NOISE_FLOOR] wird nichts nachgezogen,
 * damit Stille (Atmen, Rauschen) nicht hochgezogen wird. Laute Peaks
 * begrenzt [softLimit] weich.
 */
class MicGain(config: RecordConfig) {
    private val auto = config.autoGain
    /**
     * Auto mode starts at unity gain; manual mode keeps the dB factor fixed for this instance.
     */
    private var gain = if (auto) 1f else dbToLinear(config.gainDb)

    /** Verstärkt [pcm] in place und liefert den Aussteuerungs-Pegel 0..1. */
    fun process(pcm: ShortArray): Float {
        if (auto) {
            var sum = 0.0
            for (s in pcm) sum += s.toDouble() * s.toDouble()
            // Empty pcm gives NaN, which fails the floor check and leaves gain unchanged.
            val rms = sqrt(sum / pcm.size).toFloat()
            if (rms > NOISE_FLOOR) {
                // E.g. RMS 500 aims at gain 6, RMS 6000 at 0.5.
                val target = (TARGET_RMS / rms).coerceIn(MIN_GAIN, MAX_GAIN)
                // Lauter heben langsam, leiser absenken schneller.
                gain += (target - gain) * if (target < gain) 0.4f else 0.03f
            }
        }
        var peak = 0
        for (i in pcm.indices) {
            // At exactly unity the sample passes through without softLimit.
            val v = if (gain == 1f) pcm[i] else softLimit(pcm[i] * gain)
            pcm[i] = v
            val a = abs(v.toInt())
            if (a > peak) peak = a
        }
        // The peak is measured after gain and limiting.
        return peak / 32767f
    }

    private companion object {
        /** Ziel-Lautstärke (RMS). */
        const val TARGET_RMS = 3000f
        /** Darunter gilt es als Stille – nicht nachziehen. */
        const val NOISE_FLOOR = 250f
        const val MIN_GAIN = 0.5f
        const val MAX_GAIN = 12f
    }
}
