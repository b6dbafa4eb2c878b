/*
 * SearchResult is an immutable proto3 message with two repeated fields, users under tag 1 and
 * channels under tag 2, plus any bytes from tags it does not know. Its companion ADAPTER does all
 * of the wire work. It computes the encoded size, writes forward or back to front, reads, and
 * redacts. Each adapter method pairs with the class constructor. decode builds plain lists and
 * hands them to the constructor. redact goes through copy, so every path yields a new instance
 * rather than changing one.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class SearchResult(
  users: List<User> = emptyList(),
  channels: List<Channel> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SearchResult, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "app.mivinix.proto.User#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Tag 1 may occur many times on the wire; each element is written and read by User.ADAPTER, the
   * adapter the annotation names.
   */
  public val users: List<User> = immutableCopyOf("users", users)

  @field:WireField(
    tag = 2,
    adapter = "app.mivinix.proto.Channel#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  public val channels: List<Channel> = immutableCopyOf("channels", channels)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws AssertionError; derive a changed message with copy()
   * instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes take part in equality, so two results with the same users and channels but
   * different unrecognised fields are unequal; the lists compare element by element in order.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SearchResult) return false
    if (unknownFields != other.unknownFields) return false
    if (users != other.users) return false
    if (channels != other.channels) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, and 0 marks it as not yet computed; a message whose
    // hash really comes out as 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + users.hashCode()
      result = result * 37 + channels.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Empty lists are left out, so a result with no users and no channels prints as SearchResult{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (users.isNotEmpty()) result += """users=$users"""
    if (channels.isNotEmpty()) result += """channels=$channels"""
    return result.joinToString(prefix = "SearchResult{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this message's current value.
   */
  public fun copy(
    users: List<User> = this.users,
    channels: List<Channel> = this.channels,
    unknownFields: ByteString = this.unknownFields,
  ): SearchResult = SearchResult(users, channels, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SearchResult> = object : ProtoAdapter<SearchResult>(
      FieldEncoding.LENGTH_DELIMITED, 
      SearchResult::class, 
      "type.googleapis.com/mivinix.v1.SearchResult", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // This sum must match what encode writes: the unknown bytes plus each list's tagged size,
      // where an empty list adds 0.
      override fun encodedSize(`value`: SearchResult): Int {
        var size = value.unknownFields.size
        size += User.ADAPTER.asRepeated().encodedSizeWithTag(1, value.users)
        size += Channel.ADAPTER.asRepeated().encodedSizeWithTag(2, value.channels)
        return size
      }

      // Known fields go out in tag order, and the retained unknown bytes come last.
      override fun encode(writer: ProtoWriter, `value`: SearchResult) {
        User.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.users)
        Channel.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.channels)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer back to front, so the calls run in the opposite order
      // to produce the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: SearchResult) {
        writer.writeBytes(value.unknownFields)
        Channel.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.channels)
        User.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.users)
      }

      // Every occurrence of tag 1 or 2 appends one element in wire order; other tags are kept by
      // readUnknownField, and forEachTag returns them as the unknown bytes.
      override fun decode(reader: ProtoReader): SearchResult {
        val users = mutableListOf<User>()
        val channels = mutableListOf<Channel>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> users.add(User.ADAPTER.decode(reader))
            2 -> channels.add(Channel.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return SearchResult(
          users = users,
          channels = channels,
          unknownFields = unknownFields
        )
      }

      // Each element is redacted by its own adapter, and the unknown bytes are dropped because
      // their contents cannot be inspected.
      override fun redact(`value`: SearchResult): SearchResult = value.copy(
        users = value.users.redactElements(User.ADAPTER),
        channels = value.channels.redactElements(Channel.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
