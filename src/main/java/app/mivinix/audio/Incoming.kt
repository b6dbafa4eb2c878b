package app.mivinix.audio

import app.mivinix.data.Conv

/** Ein eintreffender Anruf. */
data class Incoming(
    val conv: Conv,
    val streamId: Int,
    val senderName: String,
)
