/*
 * Wraps one INT64 id under tag 1 with a ProtoAdapter that leaves the id off the wire when it is 0
 * and keeps unrecognized tags as raw bytes. Sizing, forward and reverse encoding and decoding all
 * use the same zero check. An Ok with id 0 and no unknown bytes therefore encodes to zero bytes
 * and decodes back to an equal Ok.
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
import okio.ByteString

class Ok(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  @kotlin.jvm.JvmField
  val id: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Ok, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes count toward equality, so two messages with the same id but different
   * unrecognized tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Ok) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    return true
  }

  /**
   * Cached in the inherited hashCode field, with 0 meaning not computed; a total of 0 is
   * recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Prints only the id, for example Ok{id=7}, and leaves out unknown bytes.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "id=$id"
    return result.joinToString(prefix = "Ok{", separator = ", ", postfix = "}")
  }

  fun copy(id: Long = this.id, unknownFields: ByteString = this.unknownFields): Ok =
      Ok(id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Ok> = object : ProtoAdapter<Ok>(
      FieldEncoding.LENGTH_DELIMITED, 
      Ok::class, 
      "type.googleapis.com/mivinix.v1.Ok", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // For example, id = 300 needs 1 key byte and 2 varint bytes, so 3 bytes plus any unknown
      // bytes; id = 0 adds nothing.
      override fun encodedSize(`value`: Ok): Int {
        var size = value.unknownFields.size
        if (value.id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Ok) {
        if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
        writer.writeBytes(value.unknownFields)
      }

      // Runs opposite to the forward encode because ReverseProtoWriter fills from the end, so the
      // id still precedes the unknown bytes in the output.
      override fun encode(writer: ReverseProtoWriter, `value`: Ok) {
        writer.writeBytes(value.unknownFields)
        if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
      }

      // If tag 1 appears more than once, the last value wins; any other tag is kept in the
      // returned unknownFields.
      override fun decode(reader: ProtoReader): Ok {
        var id: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Ok(
          id = id,
          unknownFields = unknownFields
        )
      }

      // Keeps the id and drops only the unknown bytes.
      override fun redact(`value`: Ok): Ok = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
