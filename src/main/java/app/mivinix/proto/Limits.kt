/*
 * Holds five numeric ceilings (stream and video durations, and byte sizes for images, GIFs and
 * videos) as an immutable proto3 message with Wire binary encoding. The companion ADAPTER does all
 * conversion: encodedSize and both encode methods write only non-zero fields, then any unknown
 * bytes, and decode reads tags in any order into a new instance. Equality, hashing and copy all
 * carry unknownFields, so tags this class doesn't know survive a decode-then-encode round trip.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every field uses OMIT_IDENTITY, so zero is never written and a missing tag decodes to zero; a
 * zero ceiling and an absent one look the same. Unsigned tags 1 and 5 live in Int and tags 2 to 4
 * in Long, so wire values of 2^31 (or 2^63) and above appear negative here.
 */
class Limits(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "maxStreamSeconds",
        schemaIndex = 0,
    )
    val max_stream_seconds: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "maxImageBytes",
        schemaIndex = 1,
    )
    val max_image_bytes: Long = 0L,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "maxGifBytes",
        schemaIndex = 2,
    )
    val max_gif_bytes: Long = 0L,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "maxVideoBytes",
        schemaIndex = 3,
    )
    val max_video_bytes: Long = 0L,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "maxVideoSeconds",
        schemaIndex = 4,
    )
    val max_video_seconds: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Limits, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Calling this always throws AssertionError, and the HIDDEN deprecation keeps it out of Kotlin
     * code; use copy to derive changed instances.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Unknown bytes count toward equality, so instances with identical limits differ if one was
     * decoded from data carrying extra tags.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Limits) return false
        if (unknownFields != other.unknownFields) return false
        if (max_stream_seconds != other.max_stream_seconds) return false
        if (max_image_bytes != other.max_image_bytes) return false
        if (max_gif_bytes != other.max_gif_bytes) return false
        if (max_video_bytes != other.max_video_bytes) return false
        if (max_video_seconds != other.max_video_seconds) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        // The result is cached in the inherited hashCode field, where 0 means not yet computed; a
        // combination that truly hashes to 0 is recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the next field's hash, wrapping on Int overflow;
            // a Long contributes its two 32-bit halves XORed together.
            result = result * 37 + max_stream_seconds.hashCode()
            result = result * 37 + max_image_bytes.hashCode()
            result = result * 37 + max_gif_bytes.hashCode()
            result = result * 37 + max_video_bytes.hashCode()
            result = result * 37 + max_video_seconds.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * All five fields appear, zeros included, e.g. Limits{max_stream_seconds=60,
     * max_image_bytes=0, ...}; unknownFields are not shown.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """max_stream_seconds=$max_stream_seconds"""
        result += """max_image_bytes=$max_image_bytes"""
        result += """max_gif_bytes=$max_gif_bytes"""
        result += """max_video_bytes=$max_video_bytes"""
        result += """max_video_seconds=$max_video_seconds"""
        return result.joinToString(prefix = "Limits{", separator = ", ", postfix = "}")
    }

    /**
     * Leaving unknownFields at its default carries the source's extra tags into the new instance.
     */
    fun copy(
        max_stream_seconds: Int = this.max_stream_seconds,
        max_image_bytes: Long = this.max_image_bytes,
        max_gif_bytes: Long = this.max_gif_bytes,
        max_video_bytes: Long = this.max_video_bytes,
        max_video_seconds: Int = this.max_video_seconds,
        unknownFields: ByteString = this.unknownFields,
    ): Limits = Limits(max_stream_seconds, max_image_bytes, max_gif_bytes, max_video_bytes, max_video_seconds, unknownFields)

    companion object {
        // @JvmField exposes ADAPTER to Java as a static field; LENGTH_DELIMITED is how this
        // message is framed when nested in another.
        @JvmField
        val ADAPTER: ProtoAdapter<Limits> = object : ProtoAdapter<Limits>(
            FieldEncoding.LENGTH_DELIMITED, 
            Limits::class, 
            "type.googleapis.com/mivinix.v1.Limits", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // Must match the encode methods byte for byte, using the same zero checks. For
            // example, max_stream_seconds = 300 alone gives one tag byte plus a two-byte varint,
            // so 3.
            override fun encodedSize(value: Limits): Int {
                var size = value.unknownFields.size
                if (value.max_stream_seconds != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.max_stream_seconds)
                if (value.max_image_bytes != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(2, value.max_image_bytes)
                if (value.max_gif_bytes != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.max_gif_bytes)
                if (value.max_video_bytes != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(4, value.max_video_bytes)
                if (value.max_video_seconds != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.max_video_seconds)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Limits) {
                if (value.max_stream_seconds != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.max_stream_seconds)
                if (value.max_image_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.max_image_bytes)
                if (value.max_gif_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.max_gif_bytes)
                if (value.max_video_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.max_video_bytes)
                if (value.max_video_seconds != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.max_video_seconds)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its output from the end backwards, so writing unknown bytes
            // first and tags 5 down to 1 yields the same layout as the forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: Limits) {
                writer.writeBytes(value.unknownFields)
                if (value.max_video_seconds != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.max_video_seconds)
                if (value.max_video_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.max_video_bytes)
                if (value.max_gif_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.max_gif_bytes)
                if (value.max_image_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.max_image_bytes)
                if (value.max_stream_seconds != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.max_stream_seconds)
            }

            // Locals start at zero so absent tags keep the proto3 default; a repeated tag
            // overwrites the earlier value.
            override fun decode(reader: ProtoReader): Limits {
                var max_stream_seconds: Int = 0
                var max_image_bytes: Long = 0L
                var max_gif_bytes: Long = 0L
                var max_video_bytes: Long = 0L
                var max_video_seconds: Int = 0
                // forEachTag loops to the end of the message and returns the bytes gathered by
                // readUnknownField, which become the new unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> max_stream_seconds = ProtoAdapter.UINT32.decode(reader)
                        2 -> max_image_bytes = ProtoAdapter.UINT64.decode(reader)
                        3 -> max_gif_bytes = ProtoAdapter.UINT64.decode(reader)
                        4 -> max_video_bytes = ProtoAdapter.UINT64.decode(reader)
                        5 -> max_video_seconds = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Limits(
                    max_stream_seconds = max_stream_seconds,
                    max_image_bytes = max_image_bytes,
                    max_gif_bytes = max_gif_bytes,
                    max_video_bytes = max_video_bytes,
                    max_video_seconds = max_video_seconds,
                    unknownFields = unknownFields
                )
            }

            // No field is marked for redaction, so this only strips unknown bytes and keeps all
            // five limits.
            override fun redact(value: Limits): Limits = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Pins the Java serialization version identifier to 0.
        private const val serialVersionUID: Long = 0L
    }
}
