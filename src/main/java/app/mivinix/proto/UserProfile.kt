/*
 * Holds a user profile as an immutable proto3 message and converts it to and from protobuf bytes
 * through the ADAPTER in its companion object. encodedSize and both encode methods skip any field
 * still at its default. decode rebuilds an instance from tags 1 to 7 and keeps the bytes of any
 * other tag in unknownFields. Those unknown bytes are written back out on encode and count in
 * equals and hashCode; only redact drops them. Callers change instances through copy, not a
 * builder.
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
 * Each constructor parameter maps to one field tag. OMIT_IDENTITY means the default shown (null,
 * empty string or 0) is never put on the wire, so a decoded message cannot tell an explicit
 * default from an absent field.
 */
public class UserProfile(
  @field:WireField(
    tag = 1,
    adapter = "app.mivinix.proto.User#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val user: User? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val about: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val location: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val website: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val languages: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "jobTitle",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  public val job_title: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "createdAtMs",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  public val created_at_ms: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserProfile, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Always throws, because the builder type parameter is Nothing; it is hidden from Kotlin
  // callers, who use copy instead.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UserProfile) return false
    // Unknown fields count toward equality, so two profiles with identical known fields but
    // different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (user != other.user) return false
    if (about != other.about) return false
    if (location != other.location) return false
    if (website != other.website) return false
    if (languages != other.languages) return false
    if (job_title != other.job_title) return false
    if (created_at_ms != other.created_at_ms) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class field, where 0 means not yet computed, so a combined
    // value that happens to be 0 is recomputed on every call. Fields are folded in tag order with
    // multiplier 37. With every field at its default, each step adds 0, because an empty string,
    // the null user and 0L all hash to 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (user?.hashCode() ?: 0)
      result = result * 37 + about.hashCode()
      result = result * 37 + location.hashCode()
      result = result * 37 + website.hashCode()
      result = result * 37 + languages.hashCode()
      result = result * 37 + job_title.hashCode()
      result = result * 37 + created_at_ms.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Only user is left out when absent. The strings and the timestamp always appear, even when
    // empty or 0, and strings go through sanitize before joining.
    if (user != null) result += """user=$user"""
    result += """about=${sanitize(about)}"""
    result += """location=${sanitize(location)}"""
    result += """website=${sanitize(website)}"""
    result += """languages=${sanitize(languages)}"""
    result += """job_title=${sanitize(job_title)}"""
    result += """created_at_ms=$created_at_ms"""
    return result.joinToString(prefix = "UserProfile{", separator = ", ", postfix = "}")
  }

  // Returns a new instance with the given fields replaced; passing ByteString.EMPTY for
  // unknownFields is how a caller drops unrecognised tags.
  public fun copy(
    user: User? = this.user,
    about: String = this.about,
    location: String = this.location,
    website: String = this.website,
    languages: String = this.languages,
    job_title: String = this.job_title,
    created_at_ms: Long = this.created_at_ms,
    unknownFields: ByteString = this.unknownFields,
  ): UserProfile = UserProfile(user, about, location, website, languages, job_title, created_at_ms,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UserProfile> = object :
        ProtoAdapter<UserProfile>(
      FieldEncoding.LENGTH_DELIMITED, 
      UserProfile::class, 
      "type.googleapis.com/mivinix.v1.UserProfile", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      public override fun encodedSize(`value`: UserProfile): Int {
        // Starts from the raw unknown bytes because encode appends them verbatim. The conditions
        // must match both encode methods, or the length written for a nested message will not
        // match its bytes. For example, about = "hi" adds 1 key byte, 1 length byte and 2 UTF-8
        // bytes, 4 in all; created_at_ms = -1 is a 10-byte varint plus 1 key byte, 11 in all.
        var size = value.unknownFields.size
        if (value.user != null) size += User.ADAPTER.encodedSizeWithTag(1, value.user)
        if (value.about != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.about)
        if (value.location != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.location)
        if (value.website != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.website)
        if (value.languages != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.languages)
        if (value.job_title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.job_title)
        if (value.created_at_ms != 0L) size +=
            ProtoAdapter.INT64.encodedSizeWithTag(7, value.created_at_ms)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: UserProfile) {
        if (value.user != null) User.ADAPTER.encodeWithTag(writer, 1, value.user)
        if (value.about != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.about)
        if (value.location != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.location)
        if (value.website != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.website)
        if (value.languages != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.languages)
        if (value.job_title != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.job_title)
        if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7,
            value.created_at_ms)
        // Unknown bytes go last, after the known tags in ascending order.
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: UserProfile) {
        // ReverseProtoWriter fills its buffer from the end backwards. The order here is therefore
        // the exact reverse of the forward encode, unknown bytes first and tag 1 last, and yields
        // the same byte layout.
        writer.writeBytes(value.unknownFields)
        if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7,
            value.created_at_ms)
        if (value.job_title != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.job_title)
        if (value.languages != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.languages)
        if (value.website != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.website)
        if (value.location != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.location)
        if (value.about != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.about)
        if (value.user != null) User.ADAPTER.encodeWithTag(writer, 1, value.user)
      }

      public override fun decode(reader: ProtoReader): UserProfile {
        // Locals start at the constructor defaults, so a field absent from the input keeps its
        // default.
        var user: User? = null
        var about: String = ""
        var location: String = ""
        var website: String = ""
        var languages: String = ""
        var job_title: String = ""
        var created_at_ms: Long = 0L
        // forEachTag runs the lambda once per field key until the message ends. It returns the
        // bytes gathered by readUnknownField for tags other than 1 to 7. A tag seen twice replaces
        // the earlier value, user included, since each branch assigns rather than merges.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user = User.ADAPTER.decode(reader)
            2 -> about = ProtoAdapter.STRING.decode(reader)
            3 -> location = ProtoAdapter.STRING.decode(reader)
            4 -> website = ProtoAdapter.STRING.decode(reader)
            5 -> languages = ProtoAdapter.STRING.decode(reader)
            6 -> job_title = ProtoAdapter.STRING.decode(reader)
            7 -> created_at_ms = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UserProfile(
          user = user,
          about = about,
          location = location,
          website = website,
          languages = languages,
          job_title = job_title,
          created_at_ms = created_at_ms,
          unknownFields = unknownFields
        )
      }

      // The nested user is redacted through its own adapter and the unknown bytes are cleared; the
      // strings and created_at_ms are copied unchanged.
      public override fun redact(`value`: UserProfile): UserProfile = value.copy(
        user = value.user?.let(User.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
