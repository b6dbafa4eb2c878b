/*
 * Holds a proto3 message with a single 64-bit id and moves it between Kotlin and protobuf bytes
 * through the companion ADAPTER. Encoding skips a zero id, and decoding starts from zero, so an id
 * of 0 round-trips as an empty field. Tags other than 1 are collected during decode into
 * unknownFields, which equals, hashCode, encoding and size all include.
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

class ContactRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "userId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val user_id: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ContactRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      /**
       * Throws on every call, because this type has no builder.
       */
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ContactRequest) return false
    // Unknown fields take part in equality, so equal ids with different unknown bytes compare
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field is folded in as result * 37 + field hash. For id 5, Long.hashCode gives 5, so
      // the result is unknownFields.hashCode() * 37 + 5.
      result = result * 37 + user_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "user_id=$user_id"
    return result.joinToString(prefix = "ContactRequest{", separator = ", ", postfix = "}")
  }

  fun copy(user_id: Long = this.user_id, unknownFields: ByteString = this.unknownFields):
      ContactRequest = ContactRequest(user_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ContactRequest> = object : ProtoAdapter<ContactRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ContactRequest::class, 
      "type.googleapis.com/mivinix.v1.ContactRequest", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: ContactRequest): Int {
        // The size starts from the unknown bytes, because encode writes them back out verbatim.
        var size = value.unknownFields.size
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ContactRequest) {
        // Forward writer: the id goes first, then the unknown bytes are appended after it.
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ContactRequest) {
        writer.writeBytes(value.unknownFields)
        // The order is reversed for the back-to-front writer so the bytes on the wire match the
        // forward encode.
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
      }

      override fun decode(reader: ProtoReader): ContactRequest {
        var user_id: Long = 0L
        // forEachTag hands each tag to the lambda and returns the raw bytes of every field passed
        // to readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ContactRequest(
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // Redaction removes only the unknown bytes and keeps the id.
      override fun redact(value: ContactRequest): ContactRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
