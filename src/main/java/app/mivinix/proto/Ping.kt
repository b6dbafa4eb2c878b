/*
 * Defines a protobuf message with no declared fields, so all it carries is the unknown fields it
 * was decoded with. This lets bytes from a peer that knows more fields survive a decode and
 * re-encode. The companion ADAPTER does all the wire work: decode gathers every tag into
 * unknownFields, both encode paths write those bytes back unchanged, and encodedSize is just their
 * length. Equality, hashing and copy depend only on unknownFields.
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

public class Ping(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Ping, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers, and any call throws, so build instances with the constructor or
   * with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Ping) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Agrees with equals, since unknownFields is the only state either one looks at.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Unknown bytes are not printed, so two Pings with different unknown fields look the same in
   * logs.
   */
  override fun toString(): String = "Ping{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): Ping = Ping(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Ping> = object : ProtoAdapter<Ping>(
      FieldEncoding.LENGTH_DELIMITED, 
      Ping::class, 
      "type.googleapis.com/mivinix.v1.Ping", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // With no declared fields the size is the unknown bytes alone, so an empty Ping encodes to
      // zero bytes.
      override fun encodedSize(value: Ping): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: Ping) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Ping) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Ping {
        // Every tag is unknown here, so each one is read raw and kept; the result is empty when
        // the input had no fields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return Ping(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown bytes, leaving a Ping that equals Ping().
      override fun redact(value: Ping): Ping = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
