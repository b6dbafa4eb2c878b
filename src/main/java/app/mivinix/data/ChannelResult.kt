package app.mivinix.data

import app.mivinix.proto.Error.Code

/** Outcome of a channel operation. */
sealed interface ChannelResult {
data class Ok(val channelId: Long) : ChannelResult
/**
 * Failed may carry a null code, so callers must handle that case.
 */
data class Failed(val code: Code?) : ChannelResult
}
