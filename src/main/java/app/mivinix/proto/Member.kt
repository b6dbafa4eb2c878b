/*
 * Holds one immutable proto3 Member record and converts it to and from protobuf bytes through the
 * Wire adapter in the companion. Decoding starts each field at its default, overwrites it per tag,
 * and collects every unrecognized field into unknownFields before building the instance once.
 * Encoding skips each field still at its default and also writes unknownFields, so data this type
 * does not know survives a round trip. encodedSize and both encode methods use the same skip
 * tests, so the size and the bytes always agree.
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
import okio.ByteString

public class Member(user: User? = null,role: Role = Role.ROLE_UNSPECIFIED,talk_override: TalkOverride = TalkOverride.TALK_OVERRIDE_NONE,talk_override_until_ms: Long = 0L,unknownFields: ByteString = ByteString.EMPTY) : Message<Member, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "app.mivinix.proto.User#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val user: User? = user

  @WireField(
    tag = 2,
    adapter = "app.mivinix.proto.Role#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val role: Role = role

  @WireField(
    tag = 3,
    adapter = "app.mivinix.proto.TalkOverride#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "talkOverride",
    schemaIndex = 2,
  )
  public val talk_override: TalkOverride = talk_override

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "talkOverrideUntilMs",
    schemaIndex = 3,
  )
  /**
   * INT64 keeps 0 as the unset value and never writes it; a negative value takes ten varint bytes
   * on the wire.
   */
  public val talk_override_until_ms: Long = talk_override_until_ms

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, and HIDDEN deprecation keeps it out of Kotlin code; use copy to derive changed
   * instances.
   */
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Member) return false
    // Leftover bytes from decoding count too, so two Members with equal typed fields but different
    // unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (user != other.user) return false
    if (role != other.role) return false
    if (talk_override != other.talk_override) return false
    if (talk_override_until_ms != other.talk_override_until_ms) return false
    return true
  }

  public override fun hashCode(): Int {
    // hashCode is the cache field inherited from Message, where 0 means not yet computed; caching
    // holds only because every field is a val.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field, with a null user counting as 0.
      result = result * 37 + (user?.hashCode() ?: 0)
      result = result * 37 + role.hashCode()
      result = result * 37 + talk_override.hashCode()
      result = result * 37 + talk_override_until_ms.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    user?.let { result += """user=$it""" }
    result += """role=$role"""
    result += """talk_override=$talk_override"""
    result += """talk_override_until_ms=$talk_override_until_ms"""
    return result.joinToString(prefix = "Member{", separator = ", ", postfix = "}")
  }

  /**
   * unknownFields carries over by default, so a changed copy still re-emits the bytes it did not
   * understand.
   */
  public fun copy(
    user: User? = this.user,
    role: Role = this.role,
    talk_override: TalkOverride = this.talk_override,
    talk_override_until_ms: Long = this.talk_override_until_ms,
    unknownFields: ByteString = this.unknownFields
  ): Member = Member(user, role, talk_override, talk_override_until_ms, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    // LENGTH_DELIMITED because a nested Member is written as a sized byte block; the null argument
    // means the message has no identity value.
    @JvmField
    public val ADAPTER: ProtoAdapter<Member> = object : ProtoAdapter<Member>(
      FieldEncoding.LENGTH_DELIMITED, 
      Member::class, 
      "type.googleapis.com/mivinix.v1.Member", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Example: with only talk_override_until_ms = 1000 set and no unknown fields, the size is 1
      // key byte for tag 4 plus 2 varint bytes, which is 3.
      public override fun encodedSize(value: Member): Int {
        var size = value.unknownFields.size
        if (value.user != null) size += User.ADAPTER.encodedSizeWithTag(1, value.user)
        if (value.role != Role.ROLE_UNSPECIFIED) size += Role.ADAPTER.encodedSizeWithTag(2, value.role)
        if (value.talk_override != TalkOverride.TALK_OVERRIDE_NONE) size +=
            TalkOverride.ADAPTER.encodedSizeWithTag(3, value.talk_override)
        if (value.talk_override_until_ms != 0L) size +=
            ProtoAdapter.INT64.encodedSizeWithTag(4, value.talk_override_until_ms)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: Member) {
        if (value.user != null) User.ADAPTER.encodeWithTag(writer, 1, value.user)
        if (value.role != Role.ROLE_UNSPECIFIED) Role.ADAPTER.encodeWithTag(writer, 2, value.role)
        if (value.talk_override != TalkOverride.TALK_OVERRIDE_NONE) TalkOverride.ADAPTER.encodeWithTag(writer, 3,
            value.talk_override)
        if (value.talk_override_until_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4,
            value.talk_override_until_ms)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from back to front, so writing unknownFields first and
      // then tags 4 down to 1 gives the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: Member) {
        writer.writeBytes(value.unknownFields)
        if (value.talk_override_until_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4,
            value.talk_override_until_ms)
        if (value.talk_override != TalkOverride.TALK_OVERRIDE_NONE) TalkOverride.ADAPTER.encodeWithTag(writer, 3,
            value.talk_override)
        if (value.role != Role.ROLE_UNSPECIFIED) Role.ADAPTER.encodeWithTag(writer, 2, value.role)
        if (value.user != null) User.ADAPTER.encodeWithTag(writer, 1, value.user)
      }

      public override fun decode(reader: ProtoReader): Member {
        var user: User? = null
        var role: Role = Role.ROLE_UNSPECIFIED
        var talk_override: TalkOverride = TalkOverride.TALK_OVERRIDE_NONE
        var talk_override_until_ms: Long = 0L
        // The block runs once per field in stream order, and a repeated tag overwrites the earlier
        // value; the result holds every field passed to readUnknownField or addUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user = User.ADAPTER.decode(reader)
            2 -> try {
              role = Role.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> try {
              talk_override = TalkOverride.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> talk_override_until_ms = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Member(
          user = user,
          role = role,
          talk_override = talk_override,
          talk_override_until_ms = talk_override_until_ms,
          unknownFields = unknownFields
        )
      }

      // Redacts user recursively and drops unknownFields; role and both talk override fields are
      // kept unchanged.
      public override fun redact(value: Member): Member {
        return value.copy(
          user = value.user?.let(User.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }
    }
  }
}
