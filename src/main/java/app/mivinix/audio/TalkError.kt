/*
 * Reasons a talk attempt can fail, carried by TalkState.Failed.
 */
package app.mivinix.audio

enum class TalkError {
    BUSY,
    DENIED,
    NO_CONNECTION,
    TOO_LONG,
    INTERRUPTED,
    MICROPHONE,
    OTHER,
}
