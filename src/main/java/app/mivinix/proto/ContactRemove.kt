/*
 * Holds a proto3 message with one 64-bit id field and converts it to and from protobuf bytes
 * through the companion ADAPTER. The adapter's size, encode and decode steps share one rule: a
 * zero id is never written, and a missing id decodes back to zero, so zero and absent mean the
 * same. Bytes under tags the decoder does not know are kept in unknownFields and written back
 * unchanged.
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
import kotlin.DeprecationLevel
import okio.ByteString

class ContactRemove(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "userId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val user_id: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ContactRemove, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so instances come only from the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ContactRemove) return false
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and 0 means not yet computed, so a hash that comes out as
    // 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "user_id=$user_id"
    return result.joinToString(prefix = "ContactRemove{", separator = ", ", postfix = "}")
  }

  fun copy(user_id: Long = this.user_id, unknownFields: ByteString = this.unknownFields):
      ContactRemove = ContactRemove(user_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ContactRemove> = object : ProtoAdapter<ContactRemove>(
      FieldEncoding.LENGTH_DELIMITED, 
      ContactRemove::class, 
      "type.googleapis.com/mivinix.v1.ContactRemove", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: ContactRemove): Int {
        var size = value.unknownFields.size
        // For example, user_id = 5 adds 2 bytes: one key byte and one varint byte. A negative id
        // adds 11 bytes, because INT64 writes negatives as a ten-byte varint.
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ContactRemove) {
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so fields are written here in reverse
      // order, and unknown fields still come last on the wire, as in the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ContactRemove) {
        writer.writeBytes(value.unknownFields)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
      }

      override fun decode(reader: ProtoReader): ContactRemove {
        var user_id: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears twice, the later value overwrites the earlier one.
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ContactRemove(
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are dropped, and the id is kept.
      override fun redact(value: ContactRemove): ContactRemove = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
