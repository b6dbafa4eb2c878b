/*
 * AppUpdate is an immutable proto3 message describing one app release: its ids, version, size, a
 * hash string, per-language notes, a beta flag and a minimum client version. The companion ADAPTER
 * converts it to and from protobuf wire bytes; every field equal to its default (0, empty string,
 * false) is skipped on write and restored as that default on read, so a default value and an
 * absent field look the same. Tags this class does not know are kept as raw bytes in unknownFields
 * and written back after the known fields, so a decode–encode round trip keeps them. equals and
 * hashCode cover all eleven fields plus unknownFields, and hashCode caches its result in the
 * inherited Message property.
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
 * Сообщение об обновлении приложения.
 */
public class AppUpdate(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "releaseId",
    schemaIndex = 0,
  )
  public val release_id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "versionCode",
    schemaIndex = 1,
  )
  public val version_code: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "versionName",
    schemaIndex = 2,
  )
  public val version_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sizeBytes",
    schemaIndex = 3,
  )
  public val size_bytes: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val sha256: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "notesDe",
    schemaIndex = 5,
  )
  public val notes_de: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "notesEn",
    schemaIndex = 6,
  )
  public val notes_en: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "notesRu",
    schemaIndex = 7,
  )
  public val notes_ru: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  public val beta: Boolean = false,
  /** Минимальный version_code клиента; 0 — без ограничения. */
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "minVersionCode",
    schemaIndex = 9,
  )
  public val min_version_code: Int = 0,
  /** Notes на украинском. */
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "notesUk",
    schemaIndex = 10,
  )
  public val notes_uk: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AppUpdate, Nothing>(ADAPTER, unknownFields) {
  // HIDDEN makes newBuilder impossible to call from Kotlin source, so Kotlin callers change values
  // through copy instead.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // The Nothing return type reflects that every call throws AssertionError, because this class has
  // no builder.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is compared first, so two messages whose declared fields all match but which
  // were decoded from bytes carrying different unknown tags are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AppUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (release_id != other.release_id) return false
    if (version_code != other.version_code) return false
    if (version_name != other.version_name) return false
    if (size_bytes != other.size_bytes) return false
    if (sha256 != other.sha256) return false
    if (notes_de != other.notes_de) return false
    if (notes_en != other.notes_en) return false
    if (notes_ru != other.notes_ru) return false
    if (beta != other.beta) return false
    if (min_version_code != other.min_version_code) return false
    if (notes_uk != other.notes_uk) return false
    return true
  }

  // The inherited hashCode property is the cache, and 0 means not yet computed; if the real hash
  // happens to be 0 it is recomputed on each call, which costs time but gives the same answer.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash, with Int overflow wrapping
      // silently; for example, after the unknownFields hash h, release_id = 5 gives h*37 + 5,
      // because Long.hashCode of a small non-negative value is the value itself.
      result = result * 37 + release_id.hashCode()
      result = result * 37 + version_code.hashCode()
      result = result * 37 + version_name.hashCode()
      result = result * 37 + size_bytes.hashCode()
      result = result * 37 + sha256.hashCode()
      result = result * 37 + notes_de.hashCode()
      result = result * 37 + notes_en.hashCode()
      result = result * 37 + notes_ru.hashCode()
      // Boolean.hashCode is 1231 for true and 1237 for false, so beta changes the hash even when
      // it is false.
      result = result * 37 + beta.hashCode()
      result = result * 37 + min_version_code.hashCode()
      result = result * 37 + notes_uk.hashCode()
      // Caching is consistent only because every field is a val and the object never changes after
      // construction.
      hashCode = result
    }
    return result
  }

  // All fields are printed, including defaults; string fields go through Wire's sanitize helper,
  // while numbers and the boolean are printed as is, giving output such as AppUpdate{release_id=5,
  // version_code=12, ...}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """release_id=$release_id"""
    result += """version_code=$version_code"""
    result += """version_name=${sanitize(version_name)}"""
    result += """size_bytes=$size_bytes"""
    result += """sha256=${sanitize(sha256)}"""
    result += """notes_de=${sanitize(notes_de)}"""
    result += """notes_en=${sanitize(notes_en)}"""
    result += """notes_ru=${sanitize(notes_ru)}"""
    result += """beta=$beta"""
    result += """min_version_code=$min_version_code"""
    result += """notes_uk=${sanitize(notes_uk)}"""
    return result.joinToString(prefix = "AppUpdate{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to this instance's value, so copy(beta = true) changes only beta and
  // keeps unknownFields; redact relies on this to clear only the unknown bytes.
  public fun copy(
    release_id: Long = this.release_id,
    version_code: Int = this.version_code,
    version_name: String = this.version_name,
    size_bytes: Long = this.size_bytes,
    sha256: String = this.sha256,
    notes_de: String = this.notes_de,
    notes_en: String = this.notes_en,
    notes_ru: String = this.notes_ru,
    beta: Boolean = this.beta,
    min_version_code: Int = this.min_version_code,
    notes_uk: String = this.notes_uk,
    unknownFields: ByteString = this.unknownFields,
  ): AppUpdate = AppUpdate(release_id, version_code, version_name, size_bytes, sha256, notes_de,
      notes_en, notes_ru, beta, min_version_code, notes_uk, unknownFields)

  public companion object {
    // @JvmField exposes ADAPTER to Java as a plain static field; the constructor arguments give
    // length-delimited encoding for embedding, the type URL used when the message is packed into
    // an Any, proto3 syntax, no identity value and the source file name.
    @JvmField
    public val ADAPTER: ProtoAdapter<AppUpdate> = object : ProtoAdapter<AppUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      AppUpdate::class, 
      "type.googleapis.com/mivinix.v1.AppUpdate", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // The result must equal exactly what encode writes, so each skip condition mirrors encode;
      // it starts from unknownFields.size because those bytes are appended raw, and for example
      // version_name = "1.2" alone adds 1 key byte + 1 length byte + 3 bytes = 5.
      override fun encodedSize(value: AppUpdate): Int {
        var size = value.unknownFields.size
        // INT64 writes a negative release_id as a 10-byte varint, and UINT32 treats a negative Int
        // as unsigned, so version_code = -1 takes 5 value bytes.
        if (value.release_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.release_id)
        if (value.version_code != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.version_code)
        if (value.version_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.version_name)
        if (value.size_bytes != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(4, value.size_bytes)
        if (value.sha256 != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.sha256)
        if (value.notes_de != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.notes_de)
        if (value.notes_en != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.notes_en)
        if (value.notes_ru != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.notes_ru)
        // beta is written only when true and then costs 2 bytes: one key byte and one value byte.
        if (value.beta != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.beta)
        if (value.min_version_code != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(10, value.min_version_code)
        if (value.notes_uk != "") size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.notes_uk)
        return size
      }

      // Known fields are written in ascending tag order and unknownFields last, so any unknown
      // fields that sat between known ones in the input come out after them.
      override fun encode(writer: ProtoWriter, value: AppUpdate) {
        if (value.release_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.release_id)
        if (value.version_code != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.version_code)
        if (value.version_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version_name)
        if (value.size_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.size_bytes)
        if (value.sha256 != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.sha256)
        if (value.notes_de != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.notes_de)
        if (value.notes_en != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.notes_en)
        if (value.notes_ru != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.notes_ru)
        if (value.beta != false) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.beta)
        if (value.min_version_code != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.min_version_code)
        if (value.notes_uk != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.notes_uk)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end toward the start, so the calls run in the
      // opposite order (unknownFields, then tags 11 down to 1) to yield the same byte sequence as
      // the forward encode; any new field must be added to both methods in mirrored positions.
      override fun encode(writer: ReverseProtoWriter, value: AppUpdate) {
        writer.writeBytes(value.unknownFields)
        if (value.notes_uk != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.notes_uk)
        if (value.min_version_code != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.min_version_code)
        if (value.beta != false) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.beta)
        if (value.notes_ru != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.notes_ru)
        if (value.notes_en != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.notes_en)
        if (value.notes_de != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.notes_de)
        if (value.sha256 != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.sha256)
        if (value.size_bytes != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.size_bytes)
        if (value.version_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version_name)
        if (value.version_code != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.version_code)
        if (value.release_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.release_id)
      }

      // Locals start at the proto3 defaults, so fields missing from the input keep them;
      // forEachTag reads tags until the message ends and returns the bytes of every field passed
      // to readUnknownField.
      override fun decode(reader: ProtoReader): AppUpdate {
        var release_id: Long = 0L
        var version_code: Int = 0
        var version_name: String = ""
        var size_bytes: Long = 0L
        var sha256: String = ""
        var notes_de: String = ""
        var notes_en: String = ""
        var notes_ru: String = ""
        var beta: Boolean = false
        var min_version_code: Int = 0
        var notes_uk: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag appears more than once, each later occurrence overwrites the local, so the
            // last value in the input wins.
            1 -> release_id = ProtoAdapter.INT64.decode(reader)
            // UINT32 values above Int.MAX_VALUE land in the Int as negative numbers, for example
            // 4294967295 becomes -1; size_bytes behaves the same way through UINT64 and Long.
            2 -> version_code = ProtoAdapter.UINT32.decode(reader)
            3 -> version_name = ProtoAdapter.STRING.decode(reader)
            4 -> size_bytes = ProtoAdapter.UINT64.decode(reader)
            5 -> sha256 = ProtoAdapter.STRING.decode(reader)
            6 -> notes_de = ProtoAdapter.STRING.decode(reader)
            7 -> notes_en = ProtoAdapter.STRING.decode(reader)
            8 -> notes_ru = ProtoAdapter.STRING.decode(reader)
            9 -> beta = ProtoAdapter.BOOL.decode(reader)
            10 -> min_version_code = ProtoAdapter.UINT32.decode(reader)
            11 -> notes_uk = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The preserved unknownFields is passed on, so encoding the result writes those bytes back
        // out.
        return AppUpdate(
          release_id = release_id,
          version_code = version_code,
          version_name = version_name,
          size_bytes = size_bytes,
          sha256 = sha256,
          notes_de = notes_de,
          notes_en = notes_en,
          notes_ru = notes_ru,
          beta = beta,
          min_version_code = min_version_code,
          notes_uk = notes_uk,
          unknownFields = unknownFields
        )
      }

      // No field carries a redacted flag, so redaction keeps every declared value, including the
      // notes and the hash string, and only drops unknownFields.
      override fun redact(value: AppUpdate): AppUpdate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // The Java serialization version id is fixed at 0, so serialized forms stay compatible only
    // while this value is unchanged.
    private const val serialVersionUID: Long = 0L
  }
}
