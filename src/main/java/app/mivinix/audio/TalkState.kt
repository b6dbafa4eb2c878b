/*
 * States of a talk attempt for one conversation: idle, requesting, talking, or failed with a
 * TalkError.
 */
package app.mivinix.audio

import app.mivinix.data.Conv

sealed interface TalkState {
    data object Idle : TalkState
    data class Requesting(val conv: Conv) : TalkState
    data class Talking(val conv: Conv) : TalkState
    data class Failed(val conv: Conv, val error: TalkError) : TalkState
}
