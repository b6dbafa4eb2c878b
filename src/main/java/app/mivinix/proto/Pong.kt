/*
 * Describes a protobuf reply message with no fields, whose only content is whatever unknown fields
 * arrived with it. Its companion ADAPTER reads all incoming tags as raw unknown data and writes
 * that data back verbatim through either writer. It sizes the message as exactly those bytes, so a
 * default Pong is zero bytes on the wire. equals, hashCode and copy look at unknownFields alone.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

public class Pong(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Pong, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Throws every time and is hidden from Kotlin; construct with Pong(...) or with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Pong) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Unknown fields are left out of the text, so this string is the same for every instance.
   */
  override fun toString(): String = "Pong{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): Pong = Pong(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Pong> = object : ProtoAdapter<Pong>(
      FieldEncoding.LENGTH_DELIMITED, 
      Pong::class, 
      "type.googleapis.com/mivinix.v1.Pong", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: Pong): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: Pong) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Pong) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Pong {
        // No tag is declared, so forEachTag hands each one to readUnknownField and returns the
        // collected bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return Pong(
          unknownFields = unknownFields
        )
      }

      // Returns a Pong with no unknown bytes, which equals Pong().
      override fun redact(value: Pong): Pong = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
