/*
 * Pairs a conversation with an optional channel or contact and its last message; both getters
 * recompute on every read.
 */
package app.mivinix.ui

import app.mivinix.data.Conv
import app.mivinix.proto.Channel
import app.mivinix.proto.Contact
import app.mivinix.proto.LastMessage

/** Unified row for recent contacts + channels. */
internal class Recent(
    val conv: Conv,
    val channel: Channel?,
    val contact: Contact?,
    val last: LastMessage,
) {
    val name: String get() = channel?.name ?: contact?.user?.display_name ?: ""
    val unread: Int get() = channel?.unread_count ?: contact?.unread_count ?: 0
}
