/*
 * Defines an error message that pairs a Code enum with a free-text detail string, along with the
 * Wire adapters that convert both to and from protobuf bytes. Code numbers are not contiguous, and
 * Code.fromValue maps a wire integer to its constant, returning null for any number outside the
 * listed set. When decoding meets such a number, the Error adapter keeps it as an unknown varint
 * field instead of failing. In both encode paths, fields equal to their defaults (UNKNOWN, empty
 * string) are left off the wire.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class Error(
  @field:WireField(
    tag = 1,
    adapter = "app.mivinix.proto.Error${'$'}Code#ADAPTER",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val code: Code = Code.UNKNOWN,
  detail: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Error, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val detail: String = detail

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Error) return false
    // Unknown fields count toward equality, just as code and detail do.
    if (unknownFields != other.unknownFields) return false
    if (code != other.code) return false
    if (detail != other.detail) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached 0 is treated as not yet computed, so a real hash of 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + code.hashCode()
      result = result * 37 + detail.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """code=$code"""
    // code prints as the constant's name, while detail goes through sanitize first, e.g.
    // Error{code=NOT_FOUND, detail=...}.
    result += """detail=${sanitize(detail)}"""
    return result.joinToString(prefix = "Error{", separator = ", ", postfix = "}")
  }

  fun copy(
    code: Code = this.code,
    detail: String = this.detail,
    unknownFields: ByteString = this.unknownFields,
  ): Error = Error(code, detail, unknownFields)

  /**
   * Each constant carries its wire number in value, and numbers 5 to 9 and 16 to 19 belong to no
   * constant, so lookups go through the explicit table in fromValue rather than by ordinal.
   */
  enum class Code(
    override val `value`: Int,
  ) : WireEnum {
    UNKNOWN(0),
    UNSUPPORTED_VERSION(1),
    NOT_FOUND(2),
    FORBIDDEN(3),
    SESSION_REPLACED(4),
    CHANNEL_BUSY(10),
    TALK_DENIED(11),
    BANNED(12),
    NOT_A_CONTACT(13),
    WRONG_PASSWORD(14),
    NAME_TAKEN(15),
    RATE_LIMITED(20),
    TOO_LARGE(21),
    INVALID(22),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Code> = object : EnumAdapter<Code>(
        Code::class, 
        Syntax.PROTO_3, 
        Code.UNKNOWN
      ) {
        override fun fromValue(`value`: Int): Code? = Code.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): Code? = when (value) {
        0 -> UNKNOWN
        1 -> UNSUPPORTED_VERSION
        2 -> NOT_FOUND
        3 -> FORBIDDEN
        4 -> SESSION_REPLACED
        10 -> CHANNEL_BUSY
        11 -> TALK_DENIED
        12 -> BANNED
        13 -> NOT_A_CONTACT
        14 -> WRONG_PASSWORD
        15 -> NAME_TAKEN
        20 -> RATE_LIMITED
        21 -> TOO_LARGE
        22 -> INVALID
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Error> = object : ProtoAdapter<Error>(
      FieldEncoding.LENGTH_DELIMITED, 
      Error::class, 
      "type.googleapis.com/mivinix.v1.Error", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(`value`: Error): Int {
        var size = value.unknownFields.size
        // These checks must match both encode methods, or the computed size would disagree with
        // the bytes written.
        if (value.code != Error.Code.UNKNOWN) size += Error.Code.ADAPTER.encodedSizeWithTag(1, value.code)
        if (value.detail != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.detail)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Error) {
        if (value.code != Error.Code.UNKNOWN) Error.Code.ADAPTER.encodeWithTag(writer, 1, value.code)
        if (value.detail != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.detail)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written in reverse order because this writer builds the output from the end
      // backwards, which gives the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: Error) {
        writer.writeBytes(value.unknownFields)
        if (value.detail != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.detail)
        if (value.code != Error.Code.UNKNOWN) Error.Code.ADAPTER.encodeWithTag(writer, 1, value.code)
      }

      override fun decode(reader: ProtoReader): Error {
        var code: Error.Code = Error.Code.UNKNOWN
        var detail: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unlisted number, e.g. 7, is stored back as an unknown varint under tag 1 so it
            // survives re-encoding, and code keeps whatever it held before, UNKNOWN unless an
            // earlier tag 1 set it.
            1 -> try {
              code = Error.Code.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 2 replaces the earlier detail, so the last one read wins.
            2 -> detail = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Error(
          code = code,
          detail = detail,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are dropped; code and detail pass through unchanged.
      override fun redact(`value`: Error): Error = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
