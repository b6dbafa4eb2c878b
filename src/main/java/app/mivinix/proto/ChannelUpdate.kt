/*
 * Defines ChannelUpdate, an immutable protocol buffer message whose fields mostly default to null,
 * and the ProtoAdapter that turns it into wire bytes and back. Construction, copy and decode all
 * pass through the same primary constructor, which runs categories through immutableCopyOf and
 * hands unknown bytes to the Message base. The companion ADAPTER sizes, writes (forward or in
 * reverse), reads and redacts values. The three write paths must skip and include exactly the same
 * fields so that encodedSize matches the bytes written. Only channel_id, regenerate_invite_code
 * and set_categories are dropped when zero or false; every nullable field is written whenever it
 * is non-null.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Each parameter carries its tag and adapter in WireField. Nullable fields keep a field that was
 * not sent apart from a sent false, zero or empty string. channel_id, regenerate_invite_code and
 * set_categories have no such state and read back as 0 or false when absent.
 */
class ChannelUpdate(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "channelId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val channel_id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val name: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  val description: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "isPrivate",
    schemaIndex = 3,
  )
  val is_private: Boolean? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "listenOnly",
    schemaIndex = 4,
  )
  val listen_only: Boolean? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 5,
  )
  val password: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "inviteLinkEnabled",
    schemaIndex = 6,
  )
  val invite_link_enabled: Boolean? = null,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "regenerateInviteCode",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val regenerate_invite_code: Boolean = false,
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 8,
  )
  val location: String? = null,
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 9,
  )
  val website: String? = null,
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 10,
  )
  val languages: String? = null,
  @field:WireField(
    tag = 12,
    adapter = "app.mivinix.proto.ChannelType#ADAPTER",
    jsonName = "channelType",
    schemaIndex = 11,
  )
  val channel_type: ChannelType? = null,
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "userInterruptS",
    schemaIndex = 12,
  )
  val user_interrupt_s: Int? = null,
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "modInterruptS",
    schemaIndex = 13,
  )
  val mod_interrupt_s: Int? = null,
  @field:WireField(
    tag = 15,
    adapter = "app.mivinix.proto.SendPolicy#ADAPTER",
    jsonName = "imagesPolicy",
    schemaIndex = 14,
  )
  val images_policy: SendPolicy? = null,
  @field:WireField(
    tag = 16,
    adapter = "app.mivinix.proto.SendPolicy#ADAPTER",
    jsonName = "textsPolicy",
    schemaIndex = 15,
  )
  val texts_policy: SendPolicy? = null,
  @field:WireField(
    tag = 17,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 16,
  )
  val adult: Boolean? = null,
  @field:WireField(
    tag = 18,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "setCategories",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 17,
  )
  val set_categories: Boolean = false,
  categories: List<String> = emptyList(),
  @field:WireField(
    tag = 20,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "allowAdminChat",
    schemaIndex = 19,
  )
  val allow_admin_chat: Boolean? = null,
  @field:WireField(
    tag = 21,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "allowLocation",
    schemaIndex = 20,
  )
  val allow_location: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ChannelUpdate, Nothing>(ADAPTER, unknownFields) {
  // The annotation sits on this body property, not on the parameter, because the constructor
  // parameter of the same name is not itself a property. schemaIndex 18 still places it between
  // set_categories and allow_admin_chat in schema order.
  @field:WireField(
    tag = 19,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 18,
  )
  // Every construction path, including copy and decode, sets this through immutableCopyOf, so the
  // property holds an immutable copy rather than the list the caller passed in.
  val categories: List<String> = immutableCopyOf("categories", categories)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  // Always throws AssertionError. The HIDDEN deprecation level keeps Kotlin code from calling it
  // at all, so changed values must be made with copy instead.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Compares unknownFields first, then every declared field in tag order. Null and false differ,
  // so is_private = false is not equal to is_private = null. Two messages that differ only in
  // unrecognized bytes are also unequal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (name != other.name) return false
    if (description != other.description) return false
    if (is_private != other.is_private) return false
    if (listen_only != other.listen_only) return false
    if (password != other.password) return false
    if (invite_link_enabled != other.invite_link_enabled) return false
    if (regenerate_invite_code != other.regenerate_invite_code) return false
    if (location != other.location) return false
    if (website != other.website) return false
    if (languages != other.languages) return false
    if (channel_type != other.channel_type) return false
    if (user_interrupt_s != other.user_interrupt_s) return false
    if (mod_interrupt_s != other.mod_interrupt_s) return false
    if (images_policy != other.images_policy) return false
    if (texts_policy != other.texts_policy) return false
    if (adult != other.adult) return false
    if (set_categories != other.set_categories) return false
    if (categories != other.categories) return false
    if (allow_admin_chat != other.allow_admin_chat) return false
    if (allow_location != other.allow_location) return false
    return true
  }

  // The result is cached in the hashCode field inherited from Message, which is valid because
  // instances never change. A computed value of exactly 0 looks the same as the uncomputed state,
  // so such a message is rehashed on every call.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds one field's hash, with null counted as 0, in the same
      // field order as equals. Example: if unknownFields hashes to h, then channel_id = 1 gives h
      // * 37 + 1 here. Int overflow simply wraps around.
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + (is_private?.hashCode() ?: 0)
      result = result * 37 + (listen_only?.hashCode() ?: 0)
      result = result * 37 + (password?.hashCode() ?: 0)
      result = result * 37 + (invite_link_enabled?.hashCode() ?: 0)
      result = result * 37 + regenerate_invite_code.hashCode()
      result = result * 37 + (location?.hashCode() ?: 0)
      result = result * 37 + (website?.hashCode() ?: 0)
      result = result * 37 + (languages?.hashCode() ?: 0)
      result = result * 37 + (channel_type?.hashCode() ?: 0)
      result = result * 37 + (user_interrupt_s?.hashCode() ?: 0)
      result = result * 37 + (mod_interrupt_s?.hashCode() ?: 0)
      result = result * 37 + (images_policy?.hashCode() ?: 0)
      result = result * 37 + (texts_policy?.hashCode() ?: 0)
      result = result * 37 + (adult?.hashCode() ?: 0)
      result = result * 37 + set_categories.hashCode()
      result = result * 37 + categories.hashCode()
      result = result * 37 + (allow_admin_chat?.hashCode() ?: 0)
      result = result * 37 + (allow_location?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Fields that cannot be null are always printed; nullable ones are printed only when set, and
  // unknownFields is never printed. A default instance prints as ChannelUpdate{channel_id=0,
  // regenerate_invite_code=false, set_categories=false}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """channel_id=$channel_id"""
    if (name != null) result += """name=${sanitize(name)}"""
    if (description != null) result += """description=${sanitize(description)}"""
    if (is_private != null) result += """is_private=$is_private"""
    if (listen_only != null) result += """listen_only=$listen_only"""
    // password is printed like any other string, passed through sanitize, whenever it is non-null.
    if (password != null) result += """password=${sanitize(password)}"""
    if (invite_link_enabled != null) result += """invite_link_enabled=$invite_link_enabled"""
    result += """regenerate_invite_code=$regenerate_invite_code"""
    if (location != null) result += """location=${sanitize(location)}"""
    if (website != null) result += """website=${sanitize(website)}"""
    if (languages != null) result += """languages=${sanitize(languages)}"""
    if (channel_type != null) result += """channel_type=$channel_type"""
    if (user_interrupt_s != null) result += """user_interrupt_s=$user_interrupt_s"""
    if (mod_interrupt_s != null) result += """mod_interrupt_s=$mod_interrupt_s"""
    if (images_policy != null) result += """images_policy=$images_policy"""
    if (texts_policy != null) result += """texts_policy=$texts_policy"""
    if (adult != null) result += """adult=$adult"""
    result += """set_categories=$set_categories"""
    // An empty list is left out entirely, so the output does not distinguish an empty list from
    // one that was never sent.
    if (categories.isNotEmpty()) result += """categories=${sanitize(categories)}"""
    if (allow_admin_chat != null) result += """allow_admin_chat=$allow_admin_chat"""
    if (allow_location != null) result += """allow_location=$allow_location"""
    return result.joinToString(prefix = "ChannelUpdate{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to the current value, so only the named arguments change. For example,
  // copy(name = null) clears name and keeps everything else, including unknownFields. The result
  // goes back through the constructor, so categories passes through immutableCopyOf again.
  fun copy(
    channel_id: Long = this.channel_id,
    name: String? = this.name,
    description: String? = this.description,
    is_private: Boolean? = this.is_private,
    listen_only: Boolean? = this.listen_only,
    password: String? = this.password,
    invite_link_enabled: Boolean? = this.invite_link_enabled,
    regenerate_invite_code: Boolean = this.regenerate_invite_code,
    location: String? = this.location,
    website: String? = this.website,
    languages: String? = this.languages,
    channel_type: ChannelType? = this.channel_type,
    user_interrupt_s: Int? = this.user_interrupt_s,
    mod_interrupt_s: Int? = this.mod_interrupt_s,
    images_policy: SendPolicy? = this.images_policy,
    texts_policy: SendPolicy? = this.texts_policy,
    adult: Boolean? = this.adult,
    set_categories: Boolean = this.set_categories,
    categories: List<String> = this.categories,
    allow_admin_chat: Boolean? = this.allow_admin_chat,
    allow_location: Boolean? = this.allow_location,
    unknownFields: ByteString = this.unknownFields
  ): ChannelUpdate = ChannelUpdate(channel_id, name, description, is_private, listen_only, password,
      invite_link_enabled, regenerate_invite_code, location, website, languages, channel_type,
      user_interrupt_s, mod_interrupt_s, images_policy, texts_policy, adult, set_categories,
      categories, allow_admin_chat, allow_location, unknownFields)

  companion object {
    // @JvmField exposes this to Java as a static field ChannelUpdate.ADAPTER. LENGTH_DELIMITED is
    // the encoding used when this message is nested in another. The string argument is the type
    // URL, PROTO_3 selects proto3 rules, and the identity value is null because a message has no
    // identity value.
    @JvmField
    val ADAPTER: ProtoAdapter<ChannelUpdate> = object : ProtoAdapter<ChannelUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelUpdate::class, 
      "type.googleapis.com/mivinix.v1.ChannelUpdate", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must mirror both encode overloads field for field. Writers use this total to size the
      // length prefix and buffers, so a field counted here but skipped there, or the reverse,
      // corrupts the output.
      override fun encodedSize(value: ChannelUpdate): Int {
        var size = value.unknownFields.size
        // Example: channel_id = 5 adds 2 bytes, a one-byte key for tag 1 plus a one-byte varint. A
        // negative channel_id always takes a 10-byte varint, so it adds 11.
        if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1,
            value.channel_id)
        // The adapter's encodedSizeWithTag returns 0 for null, so an unset nullable field adds
        // nothing. A non-null empty string still adds its key and a zero length byte.
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.description)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.is_private)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.listen_only)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.password)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.invite_link_enabled)
        // Guarded like the write paths, so false contributes 0 bytes here and 0 bytes on the wire.
        if (value.regenerate_invite_code) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(8, value.regenerate_invite_code)
        size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.location)
        size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.website)
        size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.languages)
        size += ChannelType.ADAPTER.encodedSizeWithTag(12, value.channel_type)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(13, value.user_interrupt_s)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(14, value.mod_interrupt_s)
        size += SendPolicy.ADAPTER.encodedSizeWithTag(15, value.images_policy)
        // Tags 16 and above need a two-byte key, because tag 16 with wire type 0 gives key value
        // 128, which is past the one-byte varint limit of 127. So texts_policy set to any value
        // costs at least 3 bytes.
        size += SendPolicy.ADAPTER.encodedSizeWithTag(16, value.texts_policy)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(17, value.adult)
        if (value.set_categories) size += ProtoAdapter.BOOL.encodedSizeWithTag(18,
            value.set_categories)
        // Each element is sized as a separate field: for "ab", that is a two-byte key for tag 19,
        // one length byte and two content bytes, which is 5 bytes. An empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(19, value.categories)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(20, value.allow_admin_chat)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(21, value.allow_location)
        return size
      }

      // Writes known fields in ascending tag order, then appends the preserved unknown bytes.
      // Decoding is driven by tags, so order does not affect reading, but it keeps the output the
      // same as the reverse writer's.
      override fun encode(writer: ProtoWriter, value: ChannelUpdate) {
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.description)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.is_private)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.listen_only)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.password)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.invite_link_enabled)
        if (value.regenerate_invite_code) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
            value.regenerate_invite_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.location)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.website)
        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.languages)
        ChannelType.ADAPTER.encodeWithTag(writer, 12, value.channel_type)
        ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.user_interrupt_s)
        ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.mod_interrupt_s)
        SendPolicy.ADAPTER.encodeWithTag(writer, 15, value.images_policy)
        SendPolicy.ADAPTER.encodeWithTag(writer, 16, value.texts_policy)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.adult)
        if (value.set_categories) ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.set_categories)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 19, value.categories)
        ProtoAdapter.BOOL.encodeWithTag(writer, 20, value.allow_admin_chat)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.allow_location)
        // Unknown fields kept from decode are written back as they are, so data with tags this
        // class does not declare survives a decode and re-encode.
        writer.writeBytes(value.unknownFields)
      }

      // A ReverseProtoWriter builds output from back to front, so everything here runs in the
      // opposite order of the forward encode: unknown bytes first, then tags 21 down to 1. The
      // final bytes then match the forward writer's.
      override fun encode(writer: ReverseProtoWriter, value: ChannelUpdate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.allow_location)
        ProtoAdapter.BOOL.encodeWithTag(writer, 20, value.allow_admin_chat)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 19, value.categories)
        if (value.set_categories) ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.set_categories)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.adult)
        SendPolicy.ADAPTER.encodeWithTag(writer, 16, value.texts_policy)
        SendPolicy.ADAPTER.encodeWithTag(writer, 15, value.images_policy)
        ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.mod_interrupt_s)
        ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.user_interrupt_s)
        ChannelType.ADAPTER.encodeWithTag(writer, 12, value.channel_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.languages)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.website)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.location)
        if (value.regenerate_invite_code) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
            value.regenerate_invite_code)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.invite_link_enabled)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.password)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.listen_only)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.is_private)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.description)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
      }

      // Starts each local at the field's default and overwrites it as tags arrive, so a field
      // missing from the input keeps null, 0L, false or an empty list.
      override fun decode(reader: ProtoReader): ChannelUpdate {
        var channel_id: Long = 0L
        var name: String? = null
        var description: String? = null
        var is_private: Boolean? = null
        var listen_only: Boolean? = null
        var password: String? = null
        var invite_link_enabled: Boolean? = null
        var regenerate_invite_code: Boolean = false
        var location: String? = null
        var website: String? = null
        var languages: String? = null
        var channel_type: ChannelType? = null
        var user_interrupt_s: Int? = null
        var mod_interrupt_s: Int? = null
        var images_policy: SendPolicy? = null
        var texts_policy: SendPolicy? = null
        var adult: Boolean? = null
        var set_categories: Boolean = false
        var allow_admin_chat: Boolean? = null
        var allow_location: Boolean? = null
        val categories = mutableListOf<String>()
        // forEachTag calls the lambda once per tag in the input. It returns the bytes collected
        // through readUnknownField and addUnknownField, and those bytes become the new message's
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            3 -> description = ProtoAdapter.STRING.decode(reader)
            4 -> is_private = ProtoAdapter.BOOL.decode(reader)
            5 -> listen_only = ProtoAdapter.BOOL.decode(reader)
            6 -> password = ProtoAdapter.STRING.decode(reader)
            7 -> invite_link_enabled = ProtoAdapter.BOOL.decode(reader)
            // If a scalar tag appears more than once, each decode overwrites the local, so the
            // last occurrence wins.
            8 -> regenerate_invite_code = ProtoAdapter.BOOL.decode(reader)
            9 -> location = ProtoAdapter.STRING.decode(reader)
            10 -> website = ProtoAdapter.STRING.decode(reader)
            11 -> languages = ProtoAdapter.STRING.decode(reader)
            // A number with no ChannelType constant throws EnumConstantNotFoundException. The
            // number is then stored as an unknown varint under tag 12 while channel_type stays
            // null, so it is written out again on encode. Tags 15 and 16 do the same for
            // SendPolicy.
            12 -> try {
              channel_type = ChannelType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // UINT32 values are held in a signed Int, so wire values above Int.MAX_VALUE show up
            // as negative numbers. For example, 4294967295 decodes to -1 and encodes back to the
            // same bytes.
            13 -> user_interrupt_s = ProtoAdapter.UINT32.decode(reader)
            14 -> mod_interrupt_s = ProtoAdapter.UINT32.decode(reader)
            15 -> try {
              images_policy = SendPolicy.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            16 -> try {
              texts_policy = SendPolicy.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            17 -> adult = ProtoAdapter.BOOL.decode(reader)
            18 -> set_categories = ProtoAdapter.BOOL.decode(reader)
            // Each occurrence of tag 19 appends one string, so the list keeps its wire order and
            // keeps duplicates.
            19 -> categories.add(ProtoAdapter.STRING.decode(reader))
            20 -> allow_admin_chat = ProtoAdapter.BOOL.decode(reader)
            21 -> allow_location = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Goes through the public constructor, so the mutable categories list built above is
        // passed through immutableCopyOf and is not exposed.
        return ChannelUpdate(
          channel_id = channel_id,
          name = name,
          description = description,
          is_private = is_private,
          listen_only = listen_only,
          password = password,
          invite_link_enabled = invite_link_enabled,
          regenerate_invite_code = regenerate_invite_code,
          location = location,
          website = website,
          languages = languages,
          channel_type = channel_type,
          user_interrupt_s = user_interrupt_s,
          mod_interrupt_s = mod_interrupt_s,
          images_policy = images_policy,
          texts_policy = texts_policy,
          adult = adult,
          set_categories = set_categories,
          categories = categories,
          allow_admin_chat = allow_admin_chat,
          allow_location = allow_location,
          unknownFields = unknownFields
        )
      }

      // Removes only unknownFields, because no field here is marked as redacted. Every declared
      // field, password included, is carried into the result unchanged.
      override fun redact(value: ChannelUpdate): ChannelUpdate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // A fixed version id for Java serialization of this class.
    private const val serialVersionUID: Long = 0L
  }
}
