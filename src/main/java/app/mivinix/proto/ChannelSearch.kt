/*
 * Protocol buffer message for a channel search request, carrying a query, a result limit and
 * category and language filters, together with the adapter that writes and reads it. Each field
 * uses proto3 identity omission, so an empty string or a zero limit is never encoded and decodes
 * back to the same default. Bytes of tags the adapter does not know are kept in unknownFields,
 * written back on encode, and counted in equality and hashing.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class ChannelSearch(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val query: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val limit: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val category: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val language: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelSearch, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin; calling it always throws AssertionError, so use copy instead.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equal only when all four fields and the retained unknown bytes match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelSearch) return false
    if (unknownFields != other.unknownFields) return false
    if (query != other.query) return false
    if (limit != other.limit) return false
    if (category != other.category) return false
    if (language != other.language) return false
    return true
  }

  /**
   * The hash is cached in the base class, where zero means not yet computed, so a hash that really
   * is zero is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + query.hashCode()
      result = result * 37 + limit.hashCode()
      result = result * 37 + category.hashCode()
      result = result * 37 + language.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * String fields pass through sanitize before they are joined.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """query=${sanitize(query)}"""
    result += """limit=$limit"""
    result += """category=${sanitize(category)}"""
    result += """language=${sanitize(language)}"""
    return result.joinToString(prefix = "ChannelSearch{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new instance; the unknown bytes carry over unless they are replaced.
   */
  public fun copy(
    query: String = this.query,
    limit: Int = this.limit,
    category: String = this.category,
    language: String = this.language,
    unknownFields: ByteString = this.unknownFields,
  ): ChannelSearch = ChannelSearch(query, limit, category, language, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChannelSearch> = object : ProtoAdapter<ChannelSearch>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelSearch::class, 
      "type.googleapis.com/mivinix.v1.ChannelSearch", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must match encode field for field, because the writer relies on the size reported here.
      override fun encodedSize(`value`: ChannelSearch): Int {
        var size = value.unknownFields.size
        if (value.query != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.query)
        }
        // A zero limit is omitted, just like the empty strings.
        if (value.limit != 0) {
          size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.limit)
        }
        if (value.category != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.category)
        }
        if (value.language != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.language)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ChannelSearch) {
        if (value.query != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.query)
        }
        if (value.limit != 0) {
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.limit)
        }
        if (value.category != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.category)
        }
        if (value.language != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 4, value.language)
        }
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so fields go in descending tag order with the unknown bytes
      // first. The finished bytes therefore read in ascending tag order with the unknown bytes
      // last, just as in the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ChannelSearch) {
        writer.writeBytes(value.unknownFields)
        if (value.language != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 4, value.language)
        }
        if (value.category != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.category)
        }
        if (value.limit != 0) {
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.limit)
        }
        if (value.query != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.query)
        }
      }

      // Starts from the defaults, so absent tags keep them, and a repeated tag overwrites the
      // earlier value.
      override fun decode(reader: ProtoReader): ChannelSearch {
        var query: String = ""
        var limit: Int = 0
        var category: String = ""
        var language: String = ""
        // forEachTag walks the message and returns the bytes of the unrecognized tags that
        // readUnknownField collected.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> query = ProtoAdapter.STRING.decode(reader)
            2 -> limit = ProtoAdapter.UINT32.decode(reader)
            3 -> category = ProtoAdapter.STRING.decode(reader)
            4 -> language = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelSearch(
          query = query,
          limit = limit,
          category = category,
          language = language,
          unknownFields = unknownFields
        )
      }

      // No field is marked as redacted, so only the unknown bytes are dropped.
      override fun redact(`value`: ChannelSearch): ChannelSearch = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
