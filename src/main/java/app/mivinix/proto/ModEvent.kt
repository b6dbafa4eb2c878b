/*
 * Holds a proto3 message of seven fields (two INT64 IDs, an action enum, a further INT64 and three
 * strings) plus any unrecognized bytes, and pairs it with the ProtoAdapter in the companion
 * object, which sizes, writes, reads and redacts it. A field equal to its default (0L,
 * ACTION_UNSPECIFIED or an empty string) is never written, so encodedSize and both encode methods
 * must apply the same checks to stay in agreement. Decoding starts every field at its default and
 * fills only what the stream carries. Unrecognized tags and unrecognized action numbers are kept
 * in unknownFields, so they survive a decode and re-encode. Instances are immutable, and changed
 * values come from copy.
 */
package app.mivinix.proto

import app.mivinix.proto.ModAction.Action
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

/**
 * Each property is tied to one wire tag by its WireField annotation, and OMIT_IDENTITY marks the
 * proto3 rule that a default value is left off the wire; unknownFields carries raw bytes for tags
 * this class does not model.
 */
class ModEvent(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "channelId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  @kotlin.jvm.JvmField
  val channel_id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "app.mivinix.proto.ModAction${'$'}Action#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  @kotlin.jvm.JvmField
  val action: Action = Action.ACTION_UNSPECIFIED,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "actorId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  @kotlin.jvm.JvmField
  val actor_id: Long = 0L,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "untilMs",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3
  )
  @kotlin.jvm.JvmField
  val until_ms: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4
  )
  @kotlin.jvm.JvmField
  val reason: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelName",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5
  )
  @kotlin.jvm.JvmField
  val channel_name: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "actorName",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6
  )
  @kotlin.jvm.JvmField
  val actor_name: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ModEvent, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  // Hidden from Kotlin and always throws AssertionError, because the builder type is Nothing;
  // build instances with the constructor or copy instead.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Equality also requires identical unknown bytes, so a decoded event that carried an
  // unrecognized tag differs from one built directly with the same seven values.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ModEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (action != other.action) return false
    if (actor_id != other.actor_id) return false
    if (until_ms != other.until_ms) return false
    if (reason != other.reason) return false
    if (channel_name != other.channel_name) return false
    if (actor_name != other.actor_name) return false
    return true
  }

  // The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
  // combination that happens to total 0 is recomputed on every call; each step multiplies by 37
  // and adds the next field's hash in declaration order.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + action.hashCode()
      result = result * 37 + actor_id.hashCode()
      result = result * 37 + until_ms.hashCode()
      result = result * 37 + reason.hashCode()
      result = result * 37 + channel_name.hashCode()
      result = result * 37 + actor_name.hashCode()
      hashCode = result
    }
    return result
  }

  // String fields go through sanitize before joining, while numbers and the enum are printed as
  // they are; unknownFields are not printed.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "channel_id=$channel_id"
    result += "action=$action"
    result += "actor_id=$actor_id"
    result += "until_ms=$until_ms"
    result += """reason=${sanitize(reason)}"""
    result += """channel_name=${sanitize(channel_name)}"""
    result += """actor_name=${sanitize(actor_name)}"""
    return result.joinToString(prefix = "ModEvent{", separator = ", ", postfix = "}")
  }

  // Returns a new instance in which only the named arguments differ; unknownFields carry over
  // unless replaced, which redact relies on.
  fun copy(
    channel_id: Long = this.channel_id,
    action: Action = this.action,
    actor_id: Long = this.actor_id,
    until_ms: Long = this.until_ms,
    reason: String = this.reason,
    channel_name: String = this.channel_name,
    actor_name: String = this.actor_name,
    unknownFields: ByteString = this.unknownFields,
  ): ModEvent = ModEvent(channel_id, action, actor_id, until_ms, reason, channel_name, actor_name,
      unknownFields)

  companion object {
    // Passed to Message by the constructor, so every instance shares this one adapter for all wire
    // work.
    @JvmField
    val ADAPTER: ProtoAdapter<ModEvent> = object : ProtoAdapter<ModEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      ModEvent::class, 
      "type.googleapis.com/mivinix.v1.ModEvent", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // This must equal what encode writes, so it starts from the raw unknown bytes and adds key
      // plus payload for each non-default field. With channel_id = 5, reason = "ab" and everything
      // else default, tag 1 adds 2 bytes (key, varint) and tag 5 adds 4 (key, length, two bytes),
      // giving 6 when there are no unknown bytes. A negative INT64 always takes 10 payload bytes.
      override fun encodedSize(`value`: ModEvent): Int {
        var size = value.unknownFields.size
        if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
        if (value.action != Action.ACTION_UNSPECIFIED) size += Action.ADAPTER.encodedSizeWithTag(2, value.action)
        if (value.actor_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.actor_id)
        if (value.until_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.until_ms)
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.reason)
        if (value.channel_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.channel_name)
        if (value.actor_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.actor_name)
        return size
      }

      // Writes the fields in ascending tag order, skipping defaults, then appends the unknown
      // bytes unchanged at the end.
      override fun encode(writer: ProtoWriter, `value`: ModEvent) {
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        if (value.action != Action.ACTION_UNSPECIFIED) Action.ADAPTER.encodeWithTag(writer, 2, value.action)
        if (value.actor_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.actor_id)
        if (value.until_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.until_ms)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.reason)
        if (value.channel_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.channel_name)
        if (value.actor_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.actor_name)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from back to front, so the steps run opposite to the
      // forward encode: unknown bytes first and tag 1 last, which yields the same byte sequence.
      override fun encode(writer: ReverseProtoWriter, `value`: ModEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.actor_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.actor_name)
        if (value.channel_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.channel_name)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.reason)
        if (value.until_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.until_ms)
        if (value.actor_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.actor_id)
        if (value.action != Action.ACTION_UNSPECIFIED) Action.ADAPTER.encodeWithTag(writer, 2, value.action)
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
      }

      // The locals start at the proto3 defaults, so an absent tag leaves its default in place, and
      // when a tag repeats the last value read wins; forEachTag returns the bytes it gathered for
      // unrecognized tags.
      override fun decode(reader: ProtoReader): ModEvent {
        var channel_id: Long = 0L
        var action: Action = Action.ACTION_UNSPECIFIED
        var actor_id: Long = 0L
        var until_ms: Long = 0L
        var reason: String = ""
        var channel_name: String = ""
        var actor_name: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            // An action number with no matching constant is kept as an unknown varint under tag 2
            // instead of failing the decode. action keeps its previous value (ACTION_UNSPECIFIED
            // unless an earlier tag 2 set it), and re-encoding writes the original number back.
            2 -> try {
              action = Action.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> actor_id = ProtoAdapter.INT64.decode(reader)
            4 -> until_ms = ProtoAdapter.INT64.decode(reader)
            5 -> reason = ProtoAdapter.STRING.decode(reader)
            6 -> channel_name = ProtoAdapter.STRING.decode(reader)
            7 -> actor_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ModEvent(
          channel_id = channel_id,
          action = action,
          actor_id = actor_id,
          until_ms = until_ms,
          reason = reason,
          channel_name = channel_name,
          actor_name = actor_name,
          unknownFields = unknownFields
        )
      }

      // No field carries a redaction mark, so all seven values are kept and only the unknown bytes
      // are dropped.
      override fun redact(`value`: ModEvent): ModEvent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
