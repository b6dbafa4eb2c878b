package app.mivinix.audio

import kotlin.math.abs
import kotlin.math.pow

/** Oberhalb dieser Schwelle wird sanft begrenzt statt abgeschnitten. */
private const val KNEE = 20000f

/**
 * Weicher Begrenzer: bis [KNEE] ist er neutral, darüber knickt er ein
 * und nähert sich dem Maximum – laute Stimmen klippen nicht mehr.
 */
fun softLimit(value: Float): Short {
    val a = abs(value)
    val out = if (a <= KNEE) {
        value
    } else {
        val over = a - KNEE
        // Tends toward Short.MAX_VALUE - KNEE, so output approaches ±32767; e.g. 30000 → 20000 +
        // 5608 = 25608.
        val knee = over / (1f + over / (Short.MAX_VALUE - KNEE))
        if (value < 0) -(KNEE + knee) else KNEE + knee
    }
    return out.toInt().toShort()
}

/**
 * Decibels to amplitude factor: 0 dB = 1, 6 dB ≈ 2, 20 dB = 10.
 */
fun dbToLinear(db: Int): Float = 10f.pow(db / 20f)
