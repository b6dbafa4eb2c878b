/*
 * Holds one media reference as an immutable proto3 message with seven scalar fields, and converts
 * it to and from the protobuf wire format through the ADAPTER in the companion object. Each field
 * defaults to its zero value. The adapter leaves zero-valued fields off the wire when encoding and
 * restores the default when a tag is absent on decode, so a missing field and a zero field read
 * back the same. Tags the decoder does not recognize are kept as unknownFields bytes and written
 * out again on encode, so they survive a round trip. equals, hashCode and copy all take
 * unknownFields into account.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * size_bytes carries a uint64 in a signed Long, and width, height and duration_ms carry uint32
 * values in Int, so wire values above the signed maximum show up as negative numbers on the Kotlin
 * side.
 */
class MediaRef(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "mediaId",
    schemaIndex = 0,
  )
  val media_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val mime: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sizeBytes",
    schemaIndex = 2,
  )
  val size_bytes: Long = 0L,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val width: Int = 0,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val height: Int = 0,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "durationMs",
    schemaIndex = 5,
  )
  val duration_ms: Int = 0,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "hasThumbnail",
    schemaIndex = 6,
  )
  val has_thumbnail: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MediaRef, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Hidden from Kotlin callers and throws on every call; build changed instances with copy
  // instead.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is part of the comparison, so two refs with identical known fields but different
  // retained unknown bytes are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaRef) return false
    if (unknownFields != other.unknownFields) return false
    if (media_id != other.media_id) return false
    if (mime != other.mime) return false
    if (size_bytes != other.size_bytes) return false
    if (width != other.width) return false
    if (height != other.height) return false
    if (duration_ms != other.duration_ms) return false
    if (has_thumbnail != other.has_thumbnail) return false
    return true
  }

  // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
  // value whose hash really is 0 is recomputed on every call. Each field is folded in as result *
  // 37 + field hash, starting from the unknownFields hash.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + media_id.hashCode()
      result = result * 37 + mime.hashCode()
      result = result * 37 + size_bytes.hashCode()
      result = result * 37 + width.hashCode()
      result = result * 37 + height.hashCode()
      result = result * 37 + duration_ms.hashCode()
      result = result * 37 + has_thumbnail.hashCode()
      hashCode = result
    }
    return result
  }

  // Strings go through sanitize before printing, while numbers print raw, so an unsigned value
  // above the signed range prints as negative.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """media_id=${sanitize(media_id)}"""
    result += """mime=${sanitize(mime)}"""
    result += """size_bytes=$size_bytes"""
    result += """width=$width"""
    result += """height=$height"""
    result += """duration_ms=$duration_ms"""
    result += """has_thumbnail=$has_thumbnail"""
    return result.joinToString(prefix = "MediaRef{", separator = ", ", postfix = "}")
  }

  // unknownFields carries over unless it is passed explicitly, so edited copies still re-encode
  // any unrecognized tags.
  fun copy(
    media_id: String = this.media_id,
    mime: String = this.mime,
    size_bytes: Long = this.size_bytes,
    width: Int = this.width,
    height: Int = this.height,
    duration_ms: Int = this.duration_ms,
    has_thumbnail: Boolean = this.has_thumbnail,
    unknownFields: ByteString = this.unknownFields,
  ): MediaRef = MediaRef(media_id, mime, size_bytes, width, height, duration_ms, has_thumbnail,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MediaRef> = object : ProtoAdapter<MediaRef>(
      FieldEncoding.LENGTH_DELIMITED, 
      MediaRef::class, 
      "type.googleapis.com/mivinix.v1.MediaRef", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must skip exactly the same zero-valued fields as encode, or the length prefix written for
      // a nested MediaRef would not match its bytes. Example: width = 640 alone costs 3 bytes, one
      // for the tag-4 key and two for the varint 640.
      override fun encodedSize(value: MediaRef): Int {
        var size = value.unknownFields.size
        if (value.media_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.media_id)
        if (value.mime != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.mime)
        if (value.size_bytes != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size_bytes)
        if (value.width != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.width)
        if (value.height != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.height)
        if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(6, value.duration_ms)
        if (value.has_thumbnail != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.has_thumbnail)
        return size
      }

      // Writes known fields in ascending tag order, then appends the retained unknown bytes
      // unchanged.
      override fun encode(writer: ProtoWriter, value: MediaRef) {
        if (value.media_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.media_id)
        if (value.mime != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.mime)
        if (value.size_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size_bytes)
        if (value.width != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.width)
        if (value.height != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.height)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.duration_ms)
        if (value.has_thumbnail != false) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.has_thumbnail)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so the steps run in the opposite order to
      // the forward encoder: unknown bytes first, tags 7 down to 1. Both produce the same byte
      // sequence.
      override fun encode(writer: ReverseProtoWriter, value: MediaRef) {
        writer.writeBytes(value.unknownFields)
        if (value.has_thumbnail != false) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.has_thumbnail)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.duration_ms)
        if (value.height != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.height)
        if (value.width != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.width)
        if (value.size_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size_bytes)
        if (value.mime != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.mime)
        if (value.media_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.media_id)
      }

      // Locals start at the field defaults, so absent tags decode to zero values. If a tag occurs
      // more than once, the later value overwrites the earlier one. forEachTag gathers every tag
      // sent to readUnknownField into the returned ByteString.
      override fun decode(reader: ProtoReader): MediaRef {
        var media_id: String = ""
        var size_bytes: Long = 0L
        var width: Int = 0
        var height: Int = 0
        var duration_ms: Int = 0
        var has_thumbnail: Boolean = false
        var mime: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> media_id = ProtoAdapter.STRING.decode(reader)
            2 -> mime = ProtoAdapter.STRING.decode(reader)
            3 -> size_bytes = ProtoAdapter.UINT64.decode(reader)
            4 -> width = ProtoAdapter.UINT32.decode(reader)
            5 -> height = ProtoAdapter.UINT32.decode(reader)
            6 -> duration_ms = ProtoAdapter.UINT32.decode(reader)
            7 -> has_thumbnail = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MediaRef(
          media_id = media_id,
          mime = mime,
          size_bytes = size_bytes,
          width = width,
          height = height,
          duration_ms = duration_ms,
          has_thumbnail = has_thumbnail,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; all seven known fields keep their values because none
      // of them is marked for redaction.
      override fun redact(value: MediaRef): MediaRef = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // A fixed serialization version, so instances serialized with java.io keep a stable identity
    // for this class.
    private const val serialVersionUID: Long = 0L
  }
}
