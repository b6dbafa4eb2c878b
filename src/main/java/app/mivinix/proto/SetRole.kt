/*
 * Carries a channel id, a user id and a Role for one proto3 message and moves it to and from
 * protobuf bytes through the companion ADAPTER. Each field is written only when it differs from
 * its default (0 or ROLE_UNSPECIFIED), and decode starts from those same defaults, so a missing
 * field and a default-valued field read back the same. A role number the Role adapter cannot map
 * is stored in unknownFields rather than dropped. encode writes those bytes back unchanged.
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

class SetRole(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "channelId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val channel_id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "userId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val user_id: Long = 0L,
  role: Role = Role.ROLE_UNSPECIFIED,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SetRole, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 3,
    adapter = "app.mivinix.proto.Role#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  public val role: Role = role

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SetRole) return false
    // Unknown bytes take part in equality, so two messages with the same ids and role differ if
    // one carried extra fields the other did not.
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (user_id != other.user_id) return false
    if (role != other.role) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // A stored value of 0 means no hash yet. The unknown bytes' hash comes first, and the three
    // fields are then folded in with multiplier 37.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + role.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // All three fields are printed even at their defaults, e.g. SetRole{channel_id=0, user_id=0,
    // role=ROLE_UNSPECIFIED}.
    result += """channel_id=$channel_id"""
    result += """user_id=$user_id"""
    result += """role=$role"""
    return result.joinToString(prefix = "SetRole{", separator = ", ", postfix = "}")
  }

  public fun copy(
    channel_id: Long = this.channel_id,
    user_id: Long = this.user_id,
    role: Role = this.role,
    unknownFields: ByteString = this.unknownFields,
  ): SetRole = SetRole(channel_id, user_id, role, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SetRole> = object : ProtoAdapter<SetRole>(
      FieldEncoding.LENGTH_DELIMITED, 
      SetRole::class, 
      "type.googleapis.com/mivinix.v1.SetRole", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      public override fun encodedSize(value: SetRole): Int {
        var size = value.unknownFields.size
        // These checks mirror the ones in encode; if either set changes alone, the size reported
        // for the message stops matching the bytes written.
        if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
        if (value.role != Role.ROLE_UNSPECIFIED) size += Role.ADAPTER.encodedSizeWithTag(3, value.role)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: SetRole): Unit {
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        if (value.role != Role.ROLE_UNSPECIFIED) Role.ADAPTER.encodeWithTag(writer, 3, value.role)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: SetRole): Unit {
        // Writes go back to front, so unknown bytes come first here and fields 3, 2 and 1 follow,
        // giving the same final order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.role != Role.ROLE_UNSPECIFIED) Role.ADAPTER.encodeWithTag(writer, 3, value.role)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
      }

      public override fun decode(reader: ProtoReader): SetRole {
        var channel_id: Long = 0L
        var user_id: Long = 0L
        var role: Role = Role.ROLE_UNSPECIFIED
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag appears more than once, the last value read wins.
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            2 -> user_id = ProtoAdapter.INT64.decode(reader)
            3 -> try {
              role = Role.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // An enum number with no Role constant, say 42, is kept as a varint under tag 3 in
              // unknownFields. role keeps its earlier value, which is ROLE_UNSPECIFIED if none
              // came before.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SetRole(
          channel_id = channel_id,
          user_id = user_id,
          role = role,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; ids and role are kept.
      public override fun redact(value: SetRole): SetRole = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
