/*
 * Describes a request to join a channel, chosen by at most one of numeric id, name or invite code,
 * plus an optional password. The constructor enforces the at-most-one rule for every instance,
 * including those built by decode and copy. The companion ADAPTER turns instances into protobuf
 * bytes and back; its size and its forward and reverse encode methods must cover the same fields,
 * and decode keeps tags other than 1 to 4 as unknownFields.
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
import com.squareup.wire.internal.countNonNull
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * At most one of `channel_id`, `channel_name` or `invite_code` is set.
 * 
 * An empty `password` is left out of the encoded message.
 */
class ChannelJoin(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    oneofName = "by",
    jsonName = "channelId",
    schemaIndex = 0,
  )
  val channel_id: Long? = null,
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    oneofName = "by",
    jsonName = "channelName",
    schemaIndex = 1,
  )
  val channel_name: String? = null,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    oneofName = "by",
    jsonName = "inviteCode",
    schemaIndex = 2,
  )
  val invite_code: String? = null,
  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val password: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelJoin, Nothing>(ADAPTER, unknownFields) {
  /**
   * All three selectors may be null; two or more set, whether from code or from decoded bytes,
   * throws IllegalArgumentException.
   */
  init {
    require(countNonNull(channel_id, channel_name, invite_code) <= 1) {
      "At most one of channel_id, channel_name, invite_code may be non-null"
    }
  }

  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelJoin) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (channel_name != other.channel_name) return false
    if (invite_code != other.invite_code) return false
    if (password != other.password) return false
    return true
  }

  /**
   * Computed once into the inherited hashCode field unless the result is 0; password is non-null
   * and hashed directly, while null selectors contribute 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (channel_id?.hashCode() ?: 0)
      result = result * 37 + (channel_name?.hashCode() ?: 0)
      result = result * 37 + (invite_code?.hashCode() ?: 0)
      result = result * 37 + password.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Only set selectors are listed, but password always appears, even when empty; string values go
   * through sanitize before printing.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (channel_id != null) result += """channel_id=$channel_id"""
    if (channel_name != null) result += """channel_name=${sanitize(channel_name)}"""
    if (invite_code != null) result += """invite_code=${sanitize(invite_code)}"""
    result += """password=${sanitize(password)}"""
    return result.joinToString(prefix = "ChannelJoin{", separator = ", ", postfix = "}")
  }

  /**
   * Validated by the constructor, so switching from channel_name to invite_code needs channel_name
   * = null in the same call.
   */
  fun copy(
    channel_id: Long? = this.channel_id,
    channel_name: String? = this.channel_name,
    invite_code: String? = this.invite_code,
    password: String = this.password,
    unknownFields: ByteString = this.unknownFields
  ): ChannelJoin = ChannelJoin(channel_id, channel_name, invite_code, password, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<ChannelJoin> = object : ProtoAdapter<ChannelJoin>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelJoin::class, 
      "type.googleapis.com/mivinix.v1.ChannelJoin", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // An empty password adds nothing, matching encode; a selector adds size only when non-null,
      // e.g. channel_id = 7 adds 2 bytes (key for tag 1 plus one varint byte) and channel_name =
      // "ab" adds 4 (key, length byte, two bytes).
      override fun encodedSize(`value`: ChannelJoin): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.channel_name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.invite_code)
        if (value.password != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.password)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ChannelJoin) {
        // password goes out before tags 1 to 3, so on the wire tag 4 precedes the selector; the
        // reverse encode below matches this by writing password last.
        if (value.password != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.password)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.channel_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.invite_code)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds output back to front, so unknownFields written first end up last
      // and password written last ends up first, giving the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ChannelJoin) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.invite_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.channel_name)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        if (value.password != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.password)
      }

      // A missing tag 4 leaves password as the empty string, the same value encode omits; a
      // repeated tag keeps its last value, and two different selector tags make the constructor
      // below throw.
      override fun decode(reader: ProtoReader): ChannelJoin {
        var channel_id: Long? = null
        var channel_name: String? = null
        var invite_code: String? = null
        var password: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            2 -> channel_name = ProtoAdapter.STRING.decode(reader)
            3 -> invite_code = ProtoAdapter.STRING.decode(reader)
            4 -> password = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelJoin(
          channel_id = channel_id,
          channel_name = channel_name,
          invite_code = invite_code,
          password = password,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are dropped; every declared field, password included, is kept as it
      // was.
      override fun redact(`value`: ChannelJoin): ChannelJoin = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
