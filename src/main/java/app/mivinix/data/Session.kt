/*
 * A signed-in identity, with its token, for one user on one server.
 */
package app.mivinix.data

data class Session(
    val serverUrl: String,
    val token: String,
    val userId: Long,
    val username: String,
    val displayName: String,
)
