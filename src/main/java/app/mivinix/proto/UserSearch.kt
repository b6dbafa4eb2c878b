/*
 * Holds a user search request, a text query plus a result limit, and turns it into protocol buffer
 * bytes and back. Instances are immutable, and the companion ADAPTER, passed to Message, does the
 * size counting, the encoding with both writer kinds, the decoding and the redaction. Fields left
 * at their default value are not written, and tags the adapter does not know are kept in
 * unknownFields, so they come back out on re-encode.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Запрос на поиск пользователей.
 */
class UserSearch(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val query: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val limit: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserSearch, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so copy is the way to get a changed instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two requests are equal only when query, limit and the kept unknown bytes all match, so inputs
   * that differ only in unknown fields decode to unequal messages.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UserSearch) return false
    if (unknownFields != other.unknownFields) return false
    if (query != other.query) return false
    if (limit != other.limit) return false
    return true
  }

  /**
   * Caches the result in the inherited hashCode field; a computed value of 0 looks like the unset
   * state, so it is worked out again on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + query.hashCode()
      result = result * 37 + limit.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """query=${sanitize(query)}"""
    result += """limit=$limit"""
    return result.joinToString(prefix = "UserSearch{", separator = ", ", postfix = "}")
  }

  fun copy(query: String = this.query, limit: Int = this.limit,
      unknownFields: ByteString = this.unknownFields): UserSearch = UserSearch(query, limit,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UserSearch> = object : ProtoAdapter<UserSearch>(
      FieldEncoding.LENGTH_DELIMITED, 
      UserSearch::class, 
      "type.googleapis.com/mivinix.v1.UserSearch", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must match what encode writes: each set field adds its tag and payload size, and unknown
      // bytes count as they are. For example, query "ab" with limit 0 gives 4 bytes: one tag byte,
      // one length byte and two characters.
      override fun encodedSize(value: UserSearch): Int {
        var size = value.unknownFields.size
        if (value.query != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.query)
        if (value.limit != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.limit)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UserSearch) {
        if (value.query != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.query)
        if (value.limit != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.limit)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run backwards to give the
      // same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: UserSearch) {
        writer.writeBytes(value.unknownFields)
        if (value.limit != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.limit)
        if (value.query != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.query)
      }

      // Fields that are absent keep their defaults, and when a tag appears twice the later value
      // replaces the earlier one.
      override fun decode(reader: ProtoReader): UserSearch {
        var query: String = ""
        var limit: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> query = ProtoAdapter.STRING.decode(reader)
            2 -> limit = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UserSearch(
          query = query,
          limit = limit,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; query and limit are kept as they are.
      override fun redact(value: UserSearch): UserSearch = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
