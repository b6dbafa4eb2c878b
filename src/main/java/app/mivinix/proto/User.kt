/*
 * Holds a user's profile and presence and converts it to and from protobuf bytes under proto3
 * rules, where a field equal to its default is left out of the encoding. The companion ADAPTER's
 * encodedSize and two encode methods apply the same default checks, so the computed size matches
 * the bytes written. decode starts every field at that default, overwrites the ones it finds, and
 * keeps unrecognized tags in unknownFields. equals, hashCode and copy all cover the seven fields
 * plus unknownFields, so instances behave as immutable values.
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
import okio.ByteString

/**
 * User profile fields and presence state.
 */
class User(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val username: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayName",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val display_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "hasAvatar",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val has_avatar: Boolean = false,
  @field:WireField(
    tag = 5,
    adapter = "app.mivinix.proto.Presence#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val presence: Presence = Presence.PRESENCE_OFFLINE,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "avatarVersion",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val avatar_version: Long = 0L,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "statusText",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  val status_text: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<User, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is compared before the seven fields, so two users with the same profile but
  // different unrecognized data are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is User) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (username != other.username) return false
    if (display_name != other.display_name) return false
    if (has_avatar != other.has_avatar) return false
    if (presence != other.presence) return false
    if (avatar_version != other.avatar_version) return false
    if (status_text != other.status_text) return false
    return true
  }

  // The result is cached in the base class with 0 as the not-yet-computed marker; fields fold in
  // declaration order as result * 37 + hash, so reordering them changes the value.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + username.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + has_avatar.hashCode()
      result = result * 37 + presence.hashCode()
      result = result * 37 + avatar_version.hashCode()
      result = result * 37 + status_text.hashCode()
      super.hashCode = result
    }
    return result
  }

  // Unlike Target, every field is printed with defaults included, and the three text fields pass
  // through sanitize before being joined.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """id=$id"""
    result += """username=${sanitize(username)}"""
    result += """display_name=${sanitize(display_name)}"""
    result += """has_avatar=$has_avatar"""
    result += """presence=$presence"""
    result += """avatar_version=$avatar_version"""
    result += """status_text=${sanitize(status_text)}"""
    return result.joinToString(prefix = "User{", separator = ", ", postfix = "}")
  }

  // Returns a new instance in which any argument left out keeps this instance's value,
  // unknownFields included.
  fun copy(
    id: Long = this.id,
    username: String = this.username,
    display_name: String = this.display_name,
    has_avatar: Boolean = this.has_avatar,
    presence: Presence = this.presence,
    avatar_version: Long = this.avatar_version,
    status_text: String = this.status_text,
    unknownFields: ByteString = this.unknownFields,
  ): User = User(id, username, display_name, has_avatar, presence, avatar_version, status_text,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<User> = object : ProtoAdapter<User>(
      FieldEncoding.LENGTH_DELIMITED, 
      User::class, 
      "type.googleapis.com/mivinix.v1.User", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Each check must mirror the one in both encode methods; for example, User(username = "ab")
      // with everything else at its default costs 4 bytes: one key byte for tag 2, one length byte
      // and two UTF-8 bytes.
      override fun encodedSize(value: User): Int {
        var size = value.unknownFields.size
        if (value.id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
        if (value.username != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.username)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.display_name)
        if (value.has_avatar != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.has_avatar)
        if (value.presence != Presence.PRESENCE_OFFLINE) size += Presence.ADAPTER.encodedSizeWithTag(5, value.presence)
        if (value.avatar_version != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(6, value.avatar_version)
        if (value.status_text != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.status_text)
        return size
      }

      override fun encode(writer: ProtoWriter, value: User) {
        // Defaults are skipped, so an all-default User with no unknown fields encodes to zero
        // bytes; unknown fields are written last, after the known tags.
        if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
        if (value.username != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.username)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        if (value.has_avatar != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.has_avatar)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 5, value.presence)
        if (value.avatar_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.avatar_version)
        if (value.status_text != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.status_text)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writers build from the end, so unknown fields are written first and tags descend
      // from 7 to 1, giving the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: User) {
        writer.writeBytes(value.unknownFields)
        if (value.status_text != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.status_text)
        if (value.avatar_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.avatar_version)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 5, value.presence)
        if (value.has_avatar != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.has_avatar)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        if (value.username != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.username)
        if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): User {
        // Each local starts at the value the encoder omits, so a field missing from the input
        // decodes to that default.
        var id: Long = 0L
        var username: String = ""
        var display_name: String = ""
        var has_avatar: Boolean = false
        var presence: Presence = Presence.PRESENCE_OFFLINE
        var avatar_version: Long = 0L
        var status_text: String = ""
        // Tags not matched below are collected by readUnknownField into the returned bytes, and a
        // repeated tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.INT64.decode(reader)
            2 -> username = ProtoAdapter.STRING.decode(reader)
            3 -> display_name = ProtoAdapter.STRING.decode(reader)
            4 -> has_avatar = ProtoAdapter.BOOL.decode(reader)
            // A presence number with no Presence constant is not an error: its raw value is kept
            // as a varint unknown field under tag 5, presence keeps its prior value, and a later
            // encode writes the number back out among the unknown fields.
            5 -> try {
              presence = Presence.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            6 -> avatar_version = ProtoAdapter.INT64.decode(reader)
            7 -> status_text = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return User(
          id = id,
          username = username,
          display_name = display_name,
          has_avatar = has_avatar,
          presence = presence,
          avatar_version = avatar_version,
          status_text = status_text,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so the result keeps every profile value and loses only the
      // unknown fields.
      override fun redact(value: User): User = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
