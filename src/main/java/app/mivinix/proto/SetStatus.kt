/*
 * Carries a Presence and an optional status text for one proto3 message and converts it to and
 * from protobuf bytes through the companion ADAPTER. Presence is left out when it equals
 * PRESENCE_OFFLINE, and decode starts from that value, so offline and absent read back the same.
 * The text is nullable: null writes nothing, while any non-null string, even an empty one, is
 * written and decodes back as that string. Unrecognized presence numbers and unknown tags are kept
 * in unknownFields and written back on encode.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class SetStatus(
  @field:WireField(
    tag = 1,
    adapter = "app.mivinix.proto.Presence#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val presence: Presence = Presence.PRESENCE_OFFLINE,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "statusText",
    schemaIndex = 1
  )
  public val status_text: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SetStatus, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SetStatus) return false
    if (unknownFields != other.unknownFields) return false
    if (presence != other.presence) return false
    if (status_text != other.status_text) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + presence.hashCode()
      // Kotlin's hashCode on a null String? yields 0, so a missing text adds 0 here instead of
      // throwing.
      result = result * 37 + status_text.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """presence=$presence"""
    // Presence is always printed and the text only when set, so a message with only
    // PRESENCE_OFFLINE prints as SetStatus{presence=PRESENCE_OFFLINE}.
    if (status_text != null) result += """status_text=${sanitize(status_text)}"""
    return result.joinToString(prefix = "SetStatus{", separator = ", ", postfix = "}")
  }

  public fun copy(
    presence: Presence = this.presence,
    status_text: String? = this.status_text,
    unknownFields: ByteString = this.unknownFields,
  ): SetStatus = SetStatus(presence, status_text, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SetStatus> = object : ProtoAdapter<SetStatus>(
      FieldEncoding.LENGTH_DELIMITED, 
      SetStatus::class, 
      "type.googleapis.com/mivinix.v1.SetStatus", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      public override fun encodedSize(value: SetStatus): Int {
        var size = value.unknownFields.size
        if (value.presence != Presence.PRESENCE_OFFLINE) size += Presence.ADAPTER.encodedSizeWithTag(1, value.presence)
        // There is no guard here because the string adapter counts a null text as 0 bytes,
        // matching encode, which writes nothing for null.
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.status_text)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: SetStatus): Unit {
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 1,
            value.presence)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.status_text)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: SetStatus): Unit {
        // The order is reversed from the forward encode so that, once the back-to-front buffer is
        // read out, field 1 precedes field 2 and unknown bytes come last.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.status_text)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 1,
            value.presence)
      }

      public override fun decode(reader: ProtoReader): SetStatus {
        var presence: Presence = Presence.PRESENCE_OFFLINE
        var status_text: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              presence = Presence.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // A presence number with no Presence constant is saved as a varint under tag 1 in
              // unknownFields. presence keeps its prior value, which is PRESENCE_OFFLINE if none
              // was read.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // The last occurrence wins, and an empty string decodes as empty, not null.
            2 -> status_text = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SetStatus(
          presence = presence,
          status_text = status_text,
          unknownFields = unknownFields
        )
      }

      // The status text is kept as is; only the unknown bytes are cleared.
      public override fun redact(value: SetStatus): SetStatus = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
