/*
 * Defines an immutable protobuf message with three scalar fields, a repeated 64-bit list and an
 * enum, plus the adapter that sizes, encodes, decodes and redacts it. Both encode paths and
 * encodedSize skip a scalar or the enum when it holds its default (0, empty string or
 * PRESENCE_OFFLINE). Decoding maps those absent fields back to the same defaults. Unrecognised
 * tags and unknown enum numbers are kept in unknownFields and written back out, so they survive a
 * decode-then-encode round trip.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Constructor defaults equal the proto3 defaults that the adapter omits on the wire, so a freshly
 * built Hello() encodes to only its unknownFields bytes.
 */
class Hello(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "protocolVersion",
    schemaIndex = 0,
  )
  val protocol_version: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "clientVersion",
    schemaIndex = 1,
  )
  val client_version: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "deviceModel",
    schemaIndex = 2,
  )
  val device_model: String = "",
  active_channel_ids: List<Long> = emptyList(),
  @field:WireField(
    tag = 5,
    adapter = "app.mivinix.proto.Presence#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val presence: Presence = Presence.PRESENCE_OFFLINE,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Hello, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.PACKED,
    jsonName = "activeChannelIds",
    schemaIndex = 3,
  )
  /**
   * The caller's list is passed through immutableCopyOf, and the name argument labels this field
   * for that helper.
   */
  val active_channel_ids: List<Long> = immutableCopyOf("active_channel_ids", active_channel_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers use copy() instead; this method only throws.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares unknownFields first and then every declared field, matching the set of fields that
   * hashCode mixes.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Hello) return false
    // Unknown fields take part in equality, so messages differing only in unknown tags are not
    // equal.
    if (unknownFields != other.unknownFields) return false
    if (protocol_version != other.protocol_version) return false
    if (client_version != other.client_version) return false
    if (device_model != other.device_model) return false
    if (active_channel_ids != other.active_channel_ids) return false
    if (presence != other.presence) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed; a message
    // whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 before adding, so field order matters; swapping two field
      // values usually changes the hash.
      result = result * 37 + protocol_version.hashCode()
      result = result * 37 + client_version.hashCode()
      result = result * 37 + device_model.hashCode()
      result = result * 37 + active_channel_ids.hashCode()
      result = result * 37 + presence.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """protocol_version=$protocol_version"""
    result += """client_version=${sanitize(client_version)}"""
    result += """device_model=${sanitize(device_model)}"""
    // An empty list is left out of the text entirely, while the other fields are always printed
    // even at their defaults.
    if (active_channel_ids.isNotEmpty()) result += """active_channel_ids=$active_channel_ids"""
    result += """presence=$presence"""
    return result.joinToString(prefix = "Hello{", separator = ", ", postfix = "}")
  }

  /**
   * Changing any field through copy builds a new message and keeps the current unknownFields
   * unless they are overridden.
   */
  fun copy(
    protocol_version: Int = this.protocol_version,
    client_version: String = this.client_version,
    device_model: String = this.device_model,
    active_channel_ids: List<Long> = this.active_channel_ids,
    presence: Presence = this.presence,
    unknownFields: ByteString = this.unknownFields,
  ): Hello =
      Hello(protocol_version, client_version, device_model, active_channel_ids, presence,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Hello> = object : ProtoAdapter<Hello>(
      FieldEncoding.LENGTH_DELIMITED, 
      Hello::class, 
      "type.googleapis.com/mivinix.v1.Hello", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must agree byte for byte with encode. For example, protocol_version = 3 adds 2 bytes (one
      // key byte for tag 1 plus one varint byte), and client_version = "" adds nothing.
      override fun encodedSize(value: Hello): Int {
        var size = value.unknownFields.size
        if (value.protocol_version != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1,
            value.protocol_version)
        if (value.client_version != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.client_version)
        if (value.device_model != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.device_model)
        // Unlike the other fields, the list has no guard here and is always handed to the packed
        // adapter.
        size += ProtoAdapter.INT64.asPacked().encodedSizeWithTag(4, value.active_channel_ids)
        if (value.presence != Presence.PRESENCE_OFFLINE) size += Presence.ADAPTER.encodedSizeWithTag(5,
            value.presence)
        return size
      }

      // Writes tags in ascending order and appends unknownFields last.
      override fun encode(writer: ProtoWriter, value: Hello) {
        if (value.protocol_version != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
            value.protocol_version)
        if (value.client_version != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.client_version)
        if (value.device_model != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.device_model)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 4, value.active_channel_ids)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 5,
            value.presence)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its output from the end backwards, so calls run in the opposite
      // order to the forward encode. That still yields ascending tags with unknownFields last.
      override fun encode(writer: ReverseProtoWriter, value: Hello) {
        writer.writeBytes(value.unknownFields)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 5,
            value.presence)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 4, value.active_channel_ids)
        if (value.device_model != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.device_model)
        if (value.client_version != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.client_version)
        if (value.protocol_version != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
            value.protocol_version)
      }

      override fun decode(reader: ProtoReader): Hello {
        var protocol_version: Int = 0
        var client_version: String = ""
        var device_model: String = ""
        // Mutable while decoding; the constructor copies it into the field's immutable list.
        val active_channel_ids = mutableListOf<Long>()
        var presence: Presence = Presence.PRESENCE_OFFLINE
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> protocol_version = ProtoAdapter.UINT32.decode(reader)
            2 -> client_version = ProtoAdapter.STRING.decode(reader)
            3 -> device_model = ProtoAdapter.STRING.decode(reader)
            // Tag 4 can arrive many times, and each decode call appends one element, so values
            // accumulate rather than replace.
            4 -> active_channel_ids.add(ProtoAdapter.INT64.decode(reader))
            // An enum number this build does not know is not dropped. It is re-added as a varint
            // unknown field, so presence stays PRESENCE_OFFLINE but the original number is
            // re-encoded later.
            5 -> try {
              presence = Presence.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return Hello(
          protocol_version = protocol_version,
          client_version = client_version,
          device_model = device_model,
          active_channel_ids = active_channel_ids,
          presence = presence,
          unknownFields = unknownFields
        )
      }

      // Redaction clears only unknownFields; every declared field, including strings, is copied
      // unchanged.
      override fun redact(value: Hello): Hello = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed at 0L for Java serialization of this class.
    private const val serialVersionUID: Long = 0L
  }
}
