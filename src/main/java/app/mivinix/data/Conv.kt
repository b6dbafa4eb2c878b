/*
 * Identifies a conversation by a nonzero channel id, else a user id, and converts it to and from a
 * protocol Target and a string key.
 */
package app.mivinix.data

import app.mivinix.proto.Target

/** A conversation with a channel or a user, keyed as "c:5" or "u:12". */
data class Conv(val channelId: Long = 0, val userId: Long = 0) {
    val isChannel get() = channelId != 0L
    fun target(): Target = if (isChannel) Target(channel_id = channelId) else Target(user_id = userId)
    fun key(): String = if (isChannel) "c:$channelId" else "u:$userId"

    companion object {
        /**
         * The two-character prefix is dropped before parsing, so "c:5" gives Conv(channelId = 5);
         * any other prefix or a non-numeric rest gives null.
         */
        fun fromKey(key: String): Conv? = key.drop(2).toLongOrNull()?.let {
            when {
                key.startsWith("c:") -> Conv(channelId = it)
                key.startsWith("u:") -> Conv(userId = it)
                else -> null
            }
        }
        fun of(target: Target?): Conv? = when {
            target?.channel_id != null -> Conv(channelId = target.channel_id)
            target?.user_id != null -> Conv(userId = target.user_id)
            else -> null
        }
    }
}
