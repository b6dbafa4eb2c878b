/*
 * Channel holds one channel record as an immutable proto3 message of thirty-four tagged fields
 * plus unknown-field bytes. Its companion ADAPTER moves it to and from protobuf bytes. Decoding
 * starts each field at its default, fills it in as tags arrive and keeps tags it cannot place as
 * unknown fields. Both encoders skip any field equal to that default and put the unknown bytes
 * after the known fields. The skip rule for a field must agree across the constructor default,
 * encodedSize, both encode methods and decode, and equals, hashCode, toString and copy each list
 * every field, so a new field touches all of them.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The constructor defaults are the values the adapter treats as absent: a field equal to its
 * default is never written, and a field missing from the input decodes back to it. Numbers default
 * to 0, strings to empty and flags to false, but channel_type starts at CHANNEL_TYPE_OPEN and
 * images_policy and texts_policy at SEND_POLICY_TALKERS, and the adapter compares against those
 * same constants. last_message alone is nullable, and null means the nested message is not sent.
 * categories is a plain parameter here and becomes a property in the class body.
 */
class Channel(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    val id: Long = 0L,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    val name: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2
    )
    val description: String = "",
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "hasAvatar",
        schemaIndex = 3
    )
    val has_avatar: Boolean = false,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "isPrivate",
        schemaIndex = 4
    )
    val is_private: Boolean = false,
    /** True iff the channel is listen-only. */
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "listenOnly",
        schemaIndex = 5
    )
    val listen_only: Boolean = false,
    /** True iff the channel requires a password to join. */
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "hasPassword",
        schemaIndex = 6
    )
    val has_password: Boolean = false,
    /** Per-channel invite code. */
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "inviteCode",
        schemaIndex = 7
    )
    val invite_code: String = "",
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "memberCount",
        schemaIndex = 8
    )
    val member_count: Int = 0,
    /** Caller's role in this channel. Defaults to ROLE_UNSPECIFIED. */
    @field:WireField(
        tag = 10,
        adapter = "app.mivinix.proto.Role#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "myRole",
        schemaIndex = 9
    )
    val my_role: Role = Role.ROLE_UNSPECIFIED,
    /** True iff the caller may talk (push-to-talk voice) in this channel. */
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "canTalk",
        schemaIndex = 10
    )
    val can_talk: Boolean = false,
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "lastMessageId",
        schemaIndex = 11
    )
    val last_message_id: Long = 0L,
    @field:WireField(
        tag = 13,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "lastReadId",
        schemaIndex = 12
    )
    val last_read_id: Long = 0L,
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "avatarVersion",
        schemaIndex = 13
    )
    val avatar_version: Long = 0L,
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 14
    )
    val location: String = "",
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 15
    )
    val website: String = "",
    @field:WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 16
    )
    val languages: String = "",
    /** Channel creation time in ms. 0 if unknown. */
    @field:WireField(
        tag = 18,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "createdAtMs",
        schemaIndex = 17
    )
    val created_at_ms: Long = 0L,
    /** Newest message for the list preview; null when unset. */
    @field:WireField(
        tag = 19,
        adapter = "app.mivinix.proto.LastMessage#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "lastMessage",
        schemaIndex = 18
    )
    val last_message: LastMessage? = null,
    /** Number of messages newer than the caller's read marker. */
    @field:WireField(
        tag = 20,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "unreadCount",
        schemaIndex = 19
    )
    val unread_count: Int = 0,
    @field:WireField(
        tag = 21,
        adapter = "app.mivinix.proto.ChannelType#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "channelType",
        schemaIndex = 20
    )
    val channel_type: ChannelType = ChannelType.CHANNEL_TYPE_OPEN,
    /** Interruption interval in seconds for regular users. */
    @field:WireField(
        tag = 22,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "userInterruptS",
        schemaIndex = 21
    )
    val user_interrupt_s: Int = 0,
    /** Interruption interval in seconds for mods and owners. */
    @field:WireField(
        tag = 23,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "modInterruptS",
        schemaIndex = 22
    )
    val mod_interrupt_s: Int = 0,
    /** Who may post photos in the channel (see SendPolicy). */
    @field:WireField(
        tag = 24,
        adapter = "app.mivinix.proto.SendPolicy#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "imagesPolicy",
        schemaIndex = 23
    )
    val images_policy: SendPolicy = SendPolicy.SEND_POLICY_TALKERS,
    /** Who may post text messages in the channel (see SendPolicy). */
    @field:WireField(
        tag = 25,
        adapter = "app.mivinix.proto.SendPolicy#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "textsPolicy",
        schemaIndex = 24
    )
    val texts_policy: SendPolicy = SendPolicy.SEND_POLICY_TALKERS,
    /** True iff the channel is flagged adult-only (18+). */
    @field:WireField(
        tag = 26,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 25
    )
    val adult: Boolean = false,
    categories: List<String> = emptyList(),
    /** True iff users may open a private chat with the admins. */
    @field:WireField(
        tag = 28,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "allowAdminChat",
        schemaIndex = 27
    )
    val allow_admin_chat: Boolean = false,
    /** True iff message authors may share their location. */
    @field:WireField(
        tag = 29,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "allowLocation",
        schemaIndex = 28
    )
    val allow_location: Boolean = false,
    /** Current version of the channel voice intro (0 = none recorded). */
    @field:WireField(
        tag = 30,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "introVersion",
        schemaIndex = 29
    )
    val intro_version: Long = 0L,
    /** Duration of the channel voice intro in milliseconds (0 = none). */
    @field:WireField(
        tag = 31,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "introDurationMs",
        schemaIndex = 30
    )
    val intro_duration_ms: Int = 0,
    /** True iff the caller may listen to this channel. */
    @field:WireField(
        tag = 32,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "canListen",
        schemaIndex = 31
    )
    val can_listen: Boolean = false,
    /** True iff the caller may post photos here right now. */
    @field:WireField(
        tag = 33,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "canSendImages",
        schemaIndex = 32
    )
    val can_send_images: Boolean = false,
    /** True iff the caller may post text here right now. */
    @field:WireField(
        tag = 34,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "canSendTexts",
        schemaIndex = 33
    )
    val can_send_texts: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Channel, Nothing>(ADAPTER, unknownFields) {
    /** Category slugs. */
    @field:WireField(
        tag = 27,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 26
    )
    // Declared in the body so the WireField annotation sits on a property built from the
    // parameter. immutableCopyOf turns whatever list the constructor received, including decode's
    // mutable list, into the read-only list that every other member and the adapter see, and the
    // "categories" string only labels it in that helper's errors. Entry order is kept, and so are
    // duplicate entries, since nothing here filters them.
    val categories: List<String> = immutableCopyOf("categories", categories)

    // Hidden from Kotlin callers and throws AssertionError whenever it is reached, so there is no
    // builder path. Derive changed instances with copy instead.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    public override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Equality is by value across unknownFields and every declared field, with the identity check
    // as a fast path. Because unknownFields is compared byte for byte, a Channel decoded from
    // input that carried extra tags is not equal to one built in code with the same known values;
    // redact or copy(unknownFields = ByteString.EMPTY) clears that difference. categories compares
    // as lists, so order matters and ["a", "b"] differs from ["b", "a"]. last_message uses its own
    // equals, and two nulls match.
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Any other type, including null, is unequal.
        if (other !is Channel) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (has_avatar != other.has_avatar) return false
        if (is_private != other.is_private) return false
        if (listen_only != other.listen_only) return false
        if (has_password != other.has_password) return false
        if (invite_code != other.invite_code) return false
        if (member_count != other.member_count) return false
        if (my_role != other.my_role) return false
        if (can_talk != other.can_talk) return false
        if (last_message_id != other.last_message_id) return false
        if (last_read_id != other.last_read_id) return false
        if (avatar_version != other.avatar_version) return false
        if (location != other.location) return false
        if (website != other.website) return false
        if (languages != other.languages) return false
        if (created_at_ms != other.created_at_ms) return false
        if (last_message != other.last_message) return false
        if (unread_count != other.unread_count) return false
        if (channel_type != other.channel_type) return false
        if (user_interrupt_s != other.user_interrupt_s) return false
        if (mod_interrupt_s != other.mod_interrupt_s) return false
        if (images_policy != other.images_policy) return false
        if (texts_policy != other.texts_policy) return false
        if (adult != other.adult) return false
        if (categories != other.categories) return false
        if (allow_admin_chat != other.allow_admin_chat) return false
        if (allow_location != other.allow_location) return false
        if (intro_version != other.intro_version) return false
        if (intro_duration_ms != other.intro_duration_ms) return false
        if (can_listen != other.can_listen) return false
        if (can_send_images != other.can_send_images) return false
        if (can_send_texts != other.can_send_texts) return false
        return true
    }

    // Folds unknownFields and then each field in declaration order with a multiply-by-37 step,
    // letting Int overflow wrap, and caches the result in the hashCode slot that Message provides.
    // Every field that equals compares is folded here, so equal channels hash alike. As a trace,
    // if the unknown-field hash is u and id is 5, the second step gives u * 37 + 5, since a Long's
    // hashCode equals its value when that value is non-negative and fits in 32 bits.
    public override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks "not yet computed", so a channel whose hash really comes out as 0 recomputes
        // it on every call. The result is the same each time because every field here is a val.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            result = result * 37 + name.hashCode()
            result = result * 37 + description.hashCode()
            result = result * 37 + has_avatar.hashCode()
            result = result * 37 + is_private.hashCode()
            result = result * 37 + listen_only.hashCode()
            result = result * 37 + has_password.hashCode()
            result = result * 37 + invite_code.hashCode()
            result = result * 37 + member_count.hashCode()
            result = result * 37 + my_role.hashCode()
            result = result * 37 + can_talk.hashCode()
            result = result * 37 + last_message_id.hashCode()
            result = result * 37 + last_read_id.hashCode()
            result = result * 37 + avatar_version.hashCode()
            result = result * 37 + location.hashCode()
            result = result * 37 + website.hashCode()
            result = result * 37 + languages.hashCode()
            result = result * 37 + created_at_ms.hashCode()
            // A missing last_message contributes 0, in line with equals, which treats two nulls as
            // equal.
            result = result * 37 + (last_message?.hashCode() ?: 0)
            result = result * 37 + unread_count.hashCode()
            result = result * 37 + channel_type.hashCode()
            result = result * 37 + user_interrupt_s.hashCode()
            result = result * 37 + mod_interrupt_s.hashCode()
            result = result * 37 + images_policy.hashCode()
            result = result * 37 + texts_policy.hashCode()
            result = result * 37 + adult.hashCode()
            result = result * 37 + categories.hashCode()
            result = result * 37 + allow_admin_chat.hashCode()
            result = result * 37 + allow_location.hashCode()
            result = result * 37 + intro_version.hashCode()
            result = result * 37 + intro_duration_ms.hashCode()
            result = result * 37 + can_listen.hashCode()
            result = result * 37 + can_send_images.hashCode()
            result = result * 37 + can_send_texts.hashCode()
            // Stored only after the full fold. Two threads racing here compute the same value, so
            // the later write changes nothing.
            super.hashCode = result
        }
        return result
    }

    // Lists fields as name=value in declaration order, joined into Channel{...}. Strings and the
    // category list pass through sanitize before printing, while numbers, booleans and enums are
    // interpolated directly. Only last_message when null and categories when empty are left out,
    // so every other field always appears, even at its default.
    public override fun toString(): String {
        val result = mutableListOf<String>()
        result += """id=$id"""
        result += """name=${sanitize(name)}"""
        result += """description=${sanitize(description)}"""
        result += """has_avatar=$has_avatar"""
        result += """is_private=$is_private"""
        result += """listen_only=$listen_only"""
        result += """has_password=$has_password"""
        result += """invite_code=${sanitize(invite_code)}"""
        result += """member_count=$member_count"""
        result += """my_role=$my_role"""
        result += """can_talk=$can_talk"""
        result += """last_message_id=$last_message_id"""
        result += """last_read_id=$last_read_id"""
        result += """avatar_version=$avatar_version"""
        result += """location=${sanitize(location)}"""
        result += """website=${sanitize(website)}"""
        result += """languages=${sanitize(languages)}"""
        result += """created_at_ms=$created_at_ms"""
        // A null last_message is left out entirely rather than printed as null.
        if (last_message != null) result += """last_message=$last_message"""
        result += """unread_count=$unread_count"""
        result += """channel_type=$channel_type"""
        result += """user_interrupt_s=$user_interrupt_s"""
        result += """mod_interrupt_s=$mod_interrupt_s"""
        result += """images_policy=$images_policy"""
        result += """texts_policy=$texts_policy"""
        result += """adult=$adult"""
        // An empty category list is omitted rather than printed as an empty list.
        if (categories.isNotEmpty()) result += """categories=${sanitize(categories)}"""
        result += """allow_admin_chat=$allow_admin_chat"""
        result += """allow_location=$allow_location"""
        result += """intro_version=$intro_version"""
        result += """intro_duration_ms=$intro_duration_ms"""
        result += """can_listen=$can_listen"""
        result += """can_send_images=$can_send_images"""
        result += """can_send_texts=$can_send_texts"""
        // For a channel with id 5, the output begins "Channel{id=5, " and, when can_send_texts is
        // unset, ends with "can_send_texts=false}".
        return result.joinToString(prefix = "Channel{", separator = ", ", postfix = "}")
    }

    // Builds a new Channel that takes each named argument and keeps the current value for the
    // rest, including unknownFields unless that argument is passed. It goes through the primary
    // constructor, so categories runs through immutableCopyOf again and the new instance starts
    // with an uncomputed hash. For example, channel.copy(unread_count = 0) keeps every other field
    // and the same unknown bytes.
    public fun copy(
        id: Long = this.id,
        name: String = this.name,
        description: String = this.description,
        has_avatar: Boolean = this.has_avatar,
        is_private: Boolean = this.is_private,
        listen_only: Boolean = this.listen_only,
        has_password: Boolean = this.has_password,
        invite_code: String = this.invite_code,
        member_count: Int = this.member_count,
        my_role: Role = this.my_role,
        can_talk: Boolean = this.can_talk,
        last_message_id: Long = this.last_message_id,
        last_read_id: Long = this.last_read_id,
        avatar_version: Long = this.avatar_version,
        location: String = this.location,
        website: String = this.website,
        languages: String = this.languages,
        created_at_ms: Long = this.created_at_ms,
        last_message: LastMessage? = this.last_message,
        unread_count: Int = this.unread_count,
        channel_type: ChannelType = this.channel_type,
        user_interrupt_s: Int = this.user_interrupt_s,
        mod_interrupt_s: Int = this.mod_interrupt_s,
        images_policy: SendPolicy = this.images_policy,
        texts_policy: SendPolicy = this.texts_policy,
        adult: Boolean = this.adult,
        categories: List<String> = this.categories,
        allow_admin_chat: Boolean = this.allow_admin_chat,
        allow_location: Boolean = this.allow_location,
        intro_version: Long = this.intro_version,
        intro_duration_ms: Int = this.intro_duration_ms,
        can_listen: Boolean = this.can_listen,
        can_send_images: Boolean = this.can_send_images,
        can_send_texts: Boolean = this.can_send_texts,
        unknownFields: ByteString = this.unknownFields,
    ): Channel = Channel(id, name, description, has_avatar, is_private, listen_only, has_password,
            invite_code, member_count, my_role, can_talk, last_message_id, last_read_id,
            avatar_version, location, website, languages, created_at_ms, last_message,
            unread_count, channel_type, user_interrupt_s, mod_interrupt_s, images_policy,
            texts_policy, adult, categories, allow_admin_chat, allow_location, intro_version,
            intro_duration_ms, can_listen, can_send_images, can_send_texts, unknownFields)

    // Holds the single ADAPTER that the constructor hands to the Message base, together with the
    // serial version constant.
    public companion object {
        // @JvmField makes ADAPTER a plain static field for Java callers. The adapter is declared
        // LENGTH_DELIMITED, as every embedded message is on the wire. It carries the type URL used
        // when a Channel is packed into an Any, follows proto3 rules and passes null for the
        // identity value.
        @JvmField
        public val ADAPTER: ProtoAdapter<Channel> = object : ProtoAdapter<Channel>(
            FieldEncoding.LENGTH_DELIMITED, 
            Channel::class, 
            "type.googleapis.com/mivinix.v1.Channel", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // Returns the exact byte count the forward encode writes, which is what a length
            // prefix needs when a Channel is written nested inside another message, so each
            // condition here mirrors one in encode. Each present field costs its key plus its
            // payload. For example, id = 5 and name = "ab", with everything else at default and no
            // unknown fields, gives 1 + 1 bytes for tag 1 and 1 + 1 + 2 bytes for tag 2, 6 bytes
            // in total.
            public override fun encodedSize(`value`: Channel): Int {
                // Unknown bytes are counted as they stand, because encode writes them back
                // unchanged.
                var size = value.unknownFields.size
                // INT64 is a plain varint, so a negative value costs the full 10 payload bytes: id
                // = -1 adds 11 bytes with its key, while id = 5 adds 2.
                if (value.id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
                if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                if (value.description != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
                        value.description)
                if (value.has_avatar) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.has_avatar)
                if (value.is_private) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.is_private)
                if (value.listen_only) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.listen_only)
                if (value.has_password) size += ProtoAdapter.BOOL.encodedSizeWithTag(7,
                        value.has_password)
                if (value.invite_code != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8,
                        value.invite_code)
                // UINT32 reads the Int as unsigned, so member_count = -1 is sent as 4294967295 and
                // costs 5 payload bytes plus 1 key byte. The same holds for the other UINT32
                // fields below.
                if (value.member_count != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(9,
                        value.member_count)
                // Enums are skipped only when they equal the same default that the constructor and
                // decode use. A different default in one of those places would make the sizes here
                // disagree with what is written or read.
                if (value.my_role != Role.ROLE_UNSPECIFIED) size += Role.ADAPTER.encodedSizeWithTag(10,
                        value.my_role)
                if (value.can_talk) size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.can_talk)
                if (value.last_message_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(12,
                        value.last_message_id)
                if (value.last_read_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(13,
                        value.last_read_id)
                if (value.avatar_version != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(14,
                        value.avatar_version)
                if (value.location != "") size += ProtoAdapter.STRING.encodedSizeWithTag(15,
                        value.location)
                if (value.website != "") size += ProtoAdapter.STRING.encodedSizeWithTag(16,
                        value.website)
                if (value.languages != "") size += ProtoAdapter.STRING.encodedSizeWithTag(17,
                        value.languages)
                if (value.created_at_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(18,
                        value.created_at_ms)
                // Null means absent. A present LastMessage is never skipped, even when it is
                // empty, and always costs at least 3 bytes here: 2 for the key, since tags from 16
                // up need a two-byte varint key, and at least 1 for the length prefix, before its
                // own encoded size.
                if (value.last_message != null) size += LastMessage.ADAPTER.encodedSizeWithTag(19,
                        value.last_message)
                if (value.unread_count != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(20,
                        value.unread_count)
                // CHANNEL_TYPE_OPEN is this field's default, so an open channel adds nothing here.
                if (value.channel_type != ChannelType.CHANNEL_TYPE_OPEN) size +=
                        ChannelType.ADAPTER.encodedSizeWithTag(21, value.channel_type)
                if (value.user_interrupt_s != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(22,
                        value.user_interrupt_s)
                if (value.mod_interrupt_s != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(23,
                        value.mod_interrupt_s)
                // Both policy fields treat SEND_POLICY_TALKERS as the default and add nothing when
                // set to it.
                if (value.images_policy != SendPolicy.SEND_POLICY_TALKERS) size +=
                        SendPolicy.ADAPTER.encodedSizeWithTag(24, value.images_policy)
                if (value.texts_policy != SendPolicy.SEND_POLICY_TALKERS) size +=
                        SendPolicy.ADAPTER.encodedSizeWithTag(25, value.texts_policy)
                if (value.adult) size += ProtoAdapter.BOOL.encodedSizeWithTag(26, value.adult)
                // Called unconditionally. Each category is its own tag-27 record (strings are not
                // packed), so an empty list adds 0, and ["a", "b"] adds 2 × (2 + 1 + 1) = 8 bytes.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(27, value.categories)
                // From tag 16 onward every key takes two bytes, so each true flag here costs 3
                // bytes: two for the key and one for the value.
                if (value.allow_admin_chat) size += ProtoAdapter.BOOL.encodedSizeWithTag(28,
                        value.allow_admin_chat)
                if (value.allow_location) size += ProtoAdapter.BOOL.encodedSizeWithTag(29,
                        value.allow_location)
                if (value.intro_version != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(30,
                        value.intro_version)
                if (value.intro_duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(31,
                        value.intro_duration_ms)
                if (value.can_listen) size += ProtoAdapter.BOOL.encodedSizeWithTag(32, value.can_listen)
                if (value.can_send_images) size += ProtoAdapter.BOOL.encodedSizeWithTag(33,
                        value.can_send_images)
                if (value.can_send_texts) size += ProtoAdapter.BOOL.encodedSizeWithTag(34,
                        value.can_send_texts)
                return size
            }

            // Writes the present fields in ascending tag order and then the unknown bytes. decode
            // accepts tags in any order, but this fixed order keeps the output stable and
            // byte-identical to the reverse encoder's.
            public override fun encode(writer: ProtoWriter, `value`: Channel): Unit {
                if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                if (value.description != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                        value.description)
                if (value.has_avatar) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.has_avatar)
                if (value.is_private) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_private)
                if (value.listen_only) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.listen_only)
                if (value.has_password) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.has_password)
                if (value.invite_code != "") ProtoAdapter.STRING.encodeWithTag(writer, 8,
                        value.invite_code)
                if (value.member_count != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 9,
                        value.member_count)
                if (value.my_role != Role.ROLE_UNSPECIFIED) Role.ADAPTER.encodeWithTag(writer, 10,
                        value.my_role)
                if (value.can_talk) ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.can_talk)
                if (value.last_message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 12,
                        value.last_message_id)
                if (value.last_read_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 13,
                        value.last_read_id)
                if (value.avatar_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 14,
                        value.avatar_version)
                if (value.location != "") ProtoAdapter.STRING.encodeWithTag(writer, 15, value.location)
                if (value.website != "") ProtoAdapter.STRING.encodeWithTag(writer, 16, value.website)
                if (value.languages != "") ProtoAdapter.STRING.encodeWithTag(writer, 17,
                        value.languages)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 18,
                        value.created_at_ms)
                // The nested message is written with its key and a length prefix, and that prefix
                // comes from LastMessage.ADAPTER's size, so that adapter's encodedSize and encode
                // must agree as well.
                if (value.last_message != null) LastMessage.ADAPTER.encodeWithTag(writer, 19,
                        value.last_message)
                if (value.unread_count != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 20,
                        value.unread_count)
                if (value.channel_type != ChannelType.CHANNEL_TYPE_OPEN)
                        ChannelType.ADAPTER.encodeWithTag(writer, 21, value.channel_type)
                if (value.user_interrupt_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 22,
                        value.user_interrupt_s)
                if (value.mod_interrupt_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 23,
                        value.mod_interrupt_s)
                if (value.images_policy != SendPolicy.SEND_POLICY_TALKERS) SendPolicy.ADAPTER.encodeWithTag(writer, 24, value.images_policy)
                if (value.texts_policy != SendPolicy.SEND_POLICY_TALKERS) SendPolicy.ADAPTER.encodeWithTag(writer, 25, value.texts_policy)
                if (value.adult) ProtoAdapter.BOOL.encodeWithTag(writer, 26, value.adult)
                // Called even when the list is empty, in which case it emits nothing. Otherwise it
                // writes one tag-27 record per entry in list order, never packed, since strings
                // cannot be packed.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 27, value.categories)
                if (value.allow_admin_chat) ProtoAdapter.BOOL.encodeWithTag(writer, 28,
                        value.allow_admin_chat)
                if (value.allow_location) ProtoAdapter.BOOL.encodeWithTag(writer, 29,
                        value.allow_location)
                if (value.intro_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 30,
                        value.intro_version)
                if (value.intro_duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 31,
                        value.intro_duration_ms)
                if (value.can_listen) ProtoAdapter.BOOL.encodeWithTag(writer, 32, value.can_listen)
                if (value.can_send_images) ProtoAdapter.BOOL.encodeWithTag(writer, 33,
                        value.can_send_images)
                if (value.can_send_texts) ProtoAdapter.BOOL.encodeWithTag(writer, 34,
                        value.can_send_texts)
                // Unknown bytes go last and unchanged, so tags this class has no field for survive
                // a decode and re-encode, though they now follow the known fields rather than
                // sitting where they were read.
                writer.writeBytes(value.unknownFields)
            }

            // Produces the same bytes as the forward encode, built back to front:
            // ReverseProtoWriter places each write before the previous one, so this method writes
            // the unknown bytes first and then the fields from tag 34 down to tag 1. Any change to
            // the forward encode has to be mirrored here at the reversed position, or the two
            // writers produce different bytes for the same Channel.
            public override fun encode(writer: ReverseProtoWriter, `value`: Channel): Unit {
                // Written first so that, read front to back, the unknown bytes end up after every
                // known field, as they do in the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.can_send_texts) ProtoAdapter.BOOL.encodeWithTag(writer, 34,
                        value.can_send_texts)
                if (value.can_send_images) ProtoAdapter.BOOL.encodeWithTag(writer, 33,
                        value.can_send_images)
                if (value.can_listen) ProtoAdapter.BOOL.encodeWithTag(writer, 32, value.can_listen)
                if (value.intro_duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 31,
                        value.intro_duration_ms)
                if (value.intro_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 30,
                        value.intro_version)
                if (value.allow_location) ProtoAdapter.BOOL.encodeWithTag(writer, 29,
                        value.allow_location)
                if (value.allow_admin_chat) ProtoAdapter.BOOL.encodeWithTag(writer, 28,
                        value.allow_admin_chat)
                // Unconditional, as in the forward encode, and an empty list writes nothing.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 27, value.categories)
                if (value.adult) ProtoAdapter.BOOL.encodeWithTag(writer, 26, value.adult)
                if (value.texts_policy != SendPolicy.SEND_POLICY_TALKERS) SendPolicy.ADAPTER.encodeWithTag(writer, 25, value.texts_policy)
                if (value.images_policy != SendPolicy.SEND_POLICY_TALKERS) SendPolicy.ADAPTER.encodeWithTag(writer, 24, value.images_policy)
                if (value.mod_interrupt_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 23,
                        value.mod_interrupt_s)
                if (value.user_interrupt_s != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 22,
                        value.user_interrupt_s)
                if (value.channel_type != ChannelType.CHANNEL_TYPE_OPEN)
                        ChannelType.ADAPTER.encodeWithTag(writer, 21, value.channel_type)
                if (value.unread_count != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 20,
                        value.unread_count)
                // With the reverse writer, the nested length is measured after the nested bytes
                // are laid down, so this path does not rely on LastMessage's encodedSize.
                if (value.last_message != null) LastMessage.ADAPTER.encodeWithTag(writer, 19,
                        value.last_message)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 18,
                        value.created_at_ms)
                if (value.languages != "") ProtoAdapter.STRING.encodeWithTag(writer, 17,
                        value.languages)
                if (value.website != "") ProtoAdapter.STRING.encodeWithTag(writer, 16, value.website)
                if (value.location != "") ProtoAdapter.STRING.encodeWithTag(writer, 15, value.location)
                if (value.avatar_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 14,
                        value.avatar_version)
                if (value.last_read_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 13,
                        value.last_read_id)
                if (value.last_message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 12,
                        value.last_message_id)
                if (value.can_talk) ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.can_talk)
                if (value.my_role != Role.ROLE_UNSPECIFIED) Role.ADAPTER.encodeWithTag(writer, 10,
                        value.my_role)
                if (value.member_count != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 9,
                        value.member_count)
                if (value.invite_code != "") ProtoAdapter.STRING.encodeWithTag(writer, 8,
                        value.invite_code)
                if (value.has_password) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.has_password)
                if (value.listen_only) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.listen_only)
                if (value.is_private) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_private)
                if (value.has_avatar) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.has_avatar)
                if (value.description != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                        value.description)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                // id is written last so that it lands first in the output, as in the forward
                // encode.
                if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
            }

            // Rebuilds a Channel from one message's bytes. Each local starts at the constructor
            // default, so a tag that never appears leaves that default. A scalar tag that appears
            // twice keeps the later value, and tag-27 records accumulate. For example, input
            // holding tag 1 = 5, tag 2 = "ab" and tag 99 = 7 decodes to id 5 and name "ab", with
            // all other fields at default and the tag-99 bytes kept in unknownFields.
            public override fun decode(reader: ProtoReader): Channel {
                var id: Long = 0L
                var name: String = ""
                var description: String = ""
                var has_avatar: Boolean = false
                var is_private: Boolean = false
                var listen_only: Boolean = false
                var has_password: Boolean = false
                var invite_code: String = ""
                var member_count: Int = 0
                var my_role: Role = Role.ROLE_UNSPECIFIED
                var can_talk: Boolean = false
                var last_message_id: Long = 0L
                var last_read_id: Long = 0L
                var avatar_version: Long = 0L
                var location: String = ""
                var website: String = ""
                var languages: String = ""
                var created_at_ms: Long = 0L
                var last_message: LastMessage? = null
                var unread_count: Int = 0
                var channel_type: ChannelType = ChannelType.CHANNEL_TYPE_OPEN
                var user_interrupt_s: Int = 0
                var mod_interrupt_s: Int = 0
                var images_policy: SendPolicy = SendPolicy.SEND_POLICY_TALKERS
                var texts_policy: SendPolicy = SendPolicy.SEND_POLICY_TALKERS
                var adult: Boolean = false
                // Mutable only while decoding; the constructor turns it into the read-only list
                // that the property holds.
                val categories = mutableListOf<String>()
                var allow_admin_chat: Boolean = false
                var allow_location: Boolean = false
                var intro_version: Long = 0L
                var intro_duration_ms: Int = 0
                var can_listen: Boolean = false
                var can_send_images: Boolean = false
                var can_send_texts: Boolean = false
                // forEachTag runs the block once per field key and returns the bytes recorded as
                // unknown, whether skipped by readUnknownField or added by the enum fallbacks
                // below.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value: tag 1 = 5 followed by tag
                        // 1 = 9 yields id 9.
                        1 -> id = ProtoAdapter.INT64.decode(reader)
                        2 -> name = ProtoAdapter.STRING.decode(reader)
                        3 -> description = ProtoAdapter.STRING.decode(reader)
                        4 -> has_avatar = ProtoAdapter.BOOL.decode(reader)
                        5 -> is_private = ProtoAdapter.BOOL.decode(reader)
                        6 -> listen_only = ProtoAdapter.BOOL.decode(reader)
                        7 -> has_password = ProtoAdapter.BOOL.decode(reader)
                        8 -> invite_code = ProtoAdapter.STRING.decode(reader)
                        9 -> member_count = ProtoAdapter.UINT32.decode(reader)
                        // If the number has no Role constant, my_role keeps its previous value,
                        // which is ROLE_UNSPECIFIED unless an earlier tag 10 set it. The raw
                        // number is stored as a varint unknown field, so re-encoding writes that
                        // number back after the known fields.
                        10 -> try {
                            my_role = Role.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        11 -> can_talk = ProtoAdapter.BOOL.decode(reader)
                        12 -> last_message_id = ProtoAdapter.INT64.decode(reader)
                        13 -> last_read_id = ProtoAdapter.INT64.decode(reader)
                        14 -> avatar_version = ProtoAdapter.INT64.decode(reader)
                        15 -> location = ProtoAdapter.STRING.decode(reader)
                        16 -> website = ProtoAdapter.STRING.decode(reader)
                        17 -> languages = ProtoAdapter.STRING.decode(reader)
                        18 -> created_at_ms = ProtoAdapter.INT64.decode(reader)
                        // A repeated tag 19 replaces the earlier LastMessage rather than merging
                        // the two.
                        19 -> last_message = LastMessage.ADAPTER.decode(reader)
                        20 -> unread_count = ProtoAdapter.UINT32.decode(reader)
                        // Same fallback as for my_role: an unknown number leaves channel_type at
                        // CHANNEL_TYPE_OPEN, or at its earlier value, and is kept in
                        // unknownFields.
                        21 -> try {
                            channel_type = ChannelType.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        22 -> user_interrupt_s = ProtoAdapter.UINT32.decode(reader)
                        23 -> mod_interrupt_s = ProtoAdapter.UINT32.decode(reader)
                        // images_policy and texts_policy use the same fallback, staying at
                        // SEND_POLICY_TALKERS, or at their earlier value, when the number has no
                        // SendPolicy constant.
                        24 -> try {
                            images_policy = SendPolicy.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        25 -> try {
                            texts_policy = SendPolicy.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        26 -> adult = ProtoAdapter.BOOL.decode(reader)
                        // Each tag-27 record appends one string, so records "a" then "b" give
                        // ["a", "b"], and empty strings are kept as entries.
                        27 -> categories.add(ProtoAdapter.STRING.decode(reader))
                        28 -> allow_admin_chat = ProtoAdapter.BOOL.decode(reader)
                        29 -> allow_location = ProtoAdapter.BOOL.decode(reader)
                        30 -> intro_version = ProtoAdapter.INT64.decode(reader)
                        31 -> intro_duration_ms = ProtoAdapter.UINT32.decode(reader)
                        32 -> can_listen = ProtoAdapter.BOOL.decode(reader)
                        33 -> can_send_images = ProtoAdapter.BOOL.decode(reader)
                        // Tags outside 1 to 34 fall to the else branch, which reads them and keeps
                        // them as unknown bytes instead of failing.
                        34 -> can_send_texts = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Named arguments pass each local through; categories goes in as the mutable list
                // and is stored as the constructor's read-only list.
                return Channel(
                    id = id,
                    name = name,
                    description = description,
                    has_avatar = has_avatar,
                    is_private = is_private,
                    listen_only = listen_only,
                    has_password = has_password,
                    invite_code = invite_code,
                    member_count = member_count,
                    my_role = my_role,
                    can_talk = can_talk,
                    last_message_id = last_message_id,
                    last_read_id = last_read_id,
                    avatar_version = avatar_version,
                    location = location,
                    website = website,
                    languages = languages,
                    created_at_ms = created_at_ms,
                    last_message = last_message,
                    unread_count = unread_count,
                    channel_type = channel_type,
                    user_interrupt_s = user_interrupt_s,
                    mod_interrupt_s = mod_interrupt_s,
                    images_policy = images_policy,
                    texts_policy = texts_policy,
                    adult = adult,
                    categories = categories,
                    allow_admin_chat = allow_admin_chat,
                    allow_location = allow_location,
                    intro_version = intro_version,
                    intro_duration_ms = intro_duration_ms,
                    can_listen = can_listen,
                    can_send_images = can_send_images,
                    can_send_texts = can_send_texts,
                    unknownFields = unknownFields
                )
            }

            // Returns a copy that keeps every top-level field of Channel, since none of its fields
            // is marked for redaction. It replaces last_message with LastMessage.ADAPTER's
            // redacted form when present and drops all unknown bytes, while a null last_message
            // stays null.
            public override fun redact(`value`: Channel): Channel = value.copy(
                last_message = value.last_message?.let(LastMessage.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // Fixed serial version used when a Channel goes through Java serialization.
        private const val serialVersionUID: Long = 0L
    }
}
