package app.mivinix.data

/** A saved login: a session's identity without its token, plus avatar version. */
data class SavedAccount(
    val serverUrl: String,
    val userId: Long,
    val username: String,
    val displayName: String,
    val avatarVersion: Long,
) {
    /**
     * Compares only server and user id, ignoring names and token; null never matches.
     */
    fun isFor(session: Session?) =
        session != null && session.serverUrl == serverUrl && session.userId == userId
}
