/*
 * Carries a proto3 message with an id and a boolean accept flag, encoded and decoded through the
 * companion ADAPTER. Both fields are omitted when they hold their default value of 0 or false, and
 * decode restores those defaults for missing tags, so an all-default message encodes to just its
 * unknown bytes. Tags other than 1 and 2 survive a decode and re-encode in unknownFields.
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

class ContactRespond(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "userId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val user_id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val accept: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ContactRespond, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      /**
       * Always throws, so callers build or change values with the constructor or copy.
       */
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ContactRespond) return false
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    if (accept != other.accept) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      // Boolean.hashCode is 1231 for true and 1237 for false, so two messages that differ only in
      // accept get different hashes.
      result = result * 37 + accept.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "user_id=$user_id"
    result += "accept=$accept"
    return result.joinToString(prefix = "ContactRespond{", separator = ", ", postfix = "}")
  }

  fun copy(
    user_id: Long = this.user_id,
    accept: Boolean = this.accept,
    unknownFields: ByteString = this.unknownFields,
  ): ContactRespond = ContactRespond(user_id, accept, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ContactRespond> = object : ProtoAdapter<ContactRespond>(
      FieldEncoding.LENGTH_DELIMITED, 
      ContactRespond::class, 
      "type.googleapis.com/mivinix.v1.ContactRespond", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: ContactRespond): Int {
        var size = value.unknownFields.size
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        // A true flag adds 2 bytes: the key byte for tag 2 and a one-byte varint. False adds
        // nothing.
        if (value.accept != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.accept)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ContactRespond) {
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        if (value.accept != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.accept)
        // Unknown bytes follow the known fields, in tag order 1 then 2.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ContactRespond) {
        writer.writeBytes(value.unknownFields)
        // The back-to-front writer takes fields in the reverse of wire order, so accept is written
        // before user_id and the id still comes first in the output.
        if (value.accept != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.accept)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
      }

      override fun decode(reader: ProtoReader): ContactRespond {
        var user_id: Long = 0L
        var accept: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            // Tags may arrive in any order, and a repeated tag keeps its last value.
            2 -> accept = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ContactRespond(
          user_id = user_id,
          accept = accept,
          unknownFields = unknownFields
        )
      }

      // Both the id and the flag are kept, and only the unknown bytes are cleared.
      override fun redact(value: ContactRespond): ContactRespond = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
