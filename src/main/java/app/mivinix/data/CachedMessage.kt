package app.mivinix.data

/**
 * Plain class, so equality is by reference and never compares data contents.
 */
class CachedMessage(
val id: Long,
val conv: String,
val createdAt: Long,
val data: ByteArray,
)
