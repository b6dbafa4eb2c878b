/*
 * Defines a protocol-buffer message that records a moderation action on a user in a channel,
 * together with the Wire adapter that converts it to and from bytes. The ModAction class holds
 * immutable fields with proto3 default values, and the nested Action enum maps each action to its
 * integer wire number. The ADAPTER companion object handles sizing, encoding in both writer
 * directions, decoding and redaction, and these must agree with each other field by field.
 * Decoding preserves unrecognised tags, and enum numbers it does not know, in unknownFields, so
 * re-encoding a decoded message keeps them.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Immutable message: each constructor default is the proto3 zero value, so a field omitted on the
 * wire decodes to exactly this default.
 */
class ModAction(
  channel_id: Long = 0L,
  user_id: Long = 0L,
  action: Action = Action.ACTION_UNSPECIFIED,
  duration_s: Long = 0L,
  reason: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ModAction, Nothing>(ADAPTER, unknownFields) {
  /**
   * OMIT_IDENTITY means a field holding its zero value (0, ACTION_UNSPECIFIED or an empty string)
   * is left out of the encoding, which is why the adapter tests each field against that value
   * before writing it.
   */
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "channelId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val channel_id: Long = channel_id

  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "userId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val user_id: Long = user_id

  @WireField(
    tag = 3,
    adapter = "app.mivinix.proto.ModAction${'$'}Action#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val action: Action = action

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "durationS",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val duration_s: Long = duration_s

  @WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val reason: String = reason

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so there is no builder path; create changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ModAction) return false
    // unknownFields take part in equality, so two messages with identical known fields but
    // different preserved bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (user_id != other.user_id) return false
    if (action != other.action) return false
    if (duration_s != other.duration_s) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, and 0 means it has not been computed yet; a message
    // whose real hash is 0 is recomputed on every call, but the result stays the same.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + action.hashCode()
      result = result * 37 + duration_s.hashCode()
      result = result * 37 + reason.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """channel_id=$channel_id"""
    result += """user_id=$user_id"""
    result += """action=$action"""
    result += """duration_s=$duration_s"""
    // Only reason is passed through Wire's sanitize before it is embedded; the numeric and enum
    // fields are printed as they are.
    result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "ModAction{", separator = ", ", postfix = "}")
  }

  /**
   * unknownFields carry over by default, so a copy still re-encodes any preserved bytes unless the
   * caller passes ByteString.EMPTY.
   */
  fun copy(
    channel_id: Long = this.channel_id,
    user_id: Long = this.user_id,
    action: Action = this.action,
    duration_s: Long = this.duration_s,
    reason: String = this.reason,
    unknownFields: ByteString = this.unknownFields,
  ): ModAction = ModAction(channel_id, user_id, action, duration_s, reason, unknownFields)

  /**
   * Each constant's value is its number on the wire; changing one breaks compatibility with data
   * that has already been encoded.
   */
  enum class Action(
    override val value: Int,
  ) : WireEnum {
    ACTION_UNSPECIFIED(0),
    DENY_TALK(1),
    ALLOW_TALK(2),
    RESET_TALK(3),
    KICK(4),
    BAN(5),
    UNBAN(6),
    DELETE_MESSAGES(7),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Action> = object : EnumAdapter<Action>(
        Action::class,
        Syntax.PROTO_3,
        ACTION_UNSPECIFIED
      ) {
        // Delegates to the lookup below; a null result makes decoding raise
        // EnumConstantNotFoundException, which the message decoder catches.
        override fun fromValue(`value`: Int): Action? = Action.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): Action? = when (value) {
        0 -> ACTION_UNSPECIFIED
        1 -> DENY_TALK
        2 -> ALLOW_TALK
        3 -> RESET_TALK
        4 -> KICK
        5 -> BAN
        6 -> UNBAN
        7 -> DELETE_MESSAGES
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ModAction> = object : ProtoAdapter<ModAction>(
      FieldEncoding.LENGTH_DELIMITED, 
      ModAction::class, 
      "type.googleapis.com/mivinix.v1.ModAction", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must count exactly the bytes that encode writes. For example, channel_id = 1 alone gives a
      // 1-byte key plus a 1-byte varint, so 2 bytes. A negative INT64 always takes a 10-byte
      // varint.
      override fun encodedSize(`value`: ModAction): Int {
        var size = value.unknownFields.size
        if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
        if (value.action != Action.ACTION_UNSPECIFIED) size += Action.ADAPTER.encodedSizeWithTag(3, value.action)
        if (value.duration_s != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.duration_s)
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.reason)
        return size
      }

      // Writes fields in ascending tag order and appends the preserved unknown bytes at the end.
      override fun encode(writer: ProtoWriter, `value`: ModAction) {
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        if (value.action != Action.ACTION_UNSPECIFIED) Action.ADAPTER.encodeWithTag(writer, 3, value.action)
        if (value.duration_s != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.duration_s)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      // A ReverseProtoWriter builds its output from the end backwards, so the steps run in the
      // opposite order to produce the same byte layout as the forward encoder.
      override fun encode(writer: ReverseProtoWriter, `value`: ModAction) {
        writer.writeBytes(value.unknownFields)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.reason)
        if (value.duration_s != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.duration_s)
        if (value.action != Action.ACTION_UNSPECIFIED) Action.ADAPTER.encodeWithTag(writer, 3, value.action)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
      }

      // Each field starts at its default. A tag that is absent leaves the default in place, and a
      // tag that repeats overwrites the earlier value, so the last occurrence wins.
      override fun decode(reader: ProtoReader): ModAction {
        var channel_id: Long = 0L
        var user_id: Long = 0L
        var action: Action = Action.ACTION_UNSPECIFIED
        var duration_s: Long = 0L
        var reason: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            2 -> user_id = ProtoAdapter.INT64.decode(reader)
            3 -> try {
              action = Action.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // The unrecognised enum number is stored as an unknown varint field under tag 3, so
              // it survives re-encoding, while action keeps its earlier value.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> duration_s = ProtoAdapter.INT64.decode(reader)
            5 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ModAction(
          channel_id = channel_id,
          user_id = user_id,
          action = action,
          duration_s = duration_s,
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Only the preserved unknown bytes are dropped; ids, action, duration and reason are
      // returned unchanged.
      override fun redact(`value`: ModAction): ModAction = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
