/*
 * Wraps a single user id as a proto3 message and converts it to and from protobuf bytes through
 * the ADAPTER in its companion object. The id is left out of the encoding when it is 0.
 * Unrecognised tags survive decode in unknownFields and are written back on encode. redact clears
 * only those unknown bytes.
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
 * Because user_id uses OMIT_IDENTITY, an id of 0 and a missing id decode to the same value.
 */
public class UserProfileRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "userId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val user_id: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserProfileRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UserProfileRequest) return false
    // Unknown bytes count in equality here too, so two requests that decode the same id from
    // different inputs can still be unequal.
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached with 0 meaning not yet computed. With user_id = 5 the result is
    // unknownFields.hashCode() * 37 + 5, since a Long this small hashes to its own value.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """user_id=$user_id"""
    return result.joinToString(prefix = "UserProfileRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(user_id: Long = this.user_id, unknownFields: ByteString = this.unknownFields):
      UserProfileRequest = UserProfileRequest(user_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UserProfileRequest> = object :
        ProtoAdapter<UserProfileRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UserProfileRequest::class, 
      "type.googleapis.com/mivinix.v1.UserProfileRequest", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      public override fun encodedSize(`value`: UserProfileRequest): Int {
        var size = value.unknownFields.size
        // A positive id of 150 costs 1 key byte plus a 2-byte varint, 3 in all. A negative id
        // always takes the full 10-byte varint, 11 in all.
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: UserProfileRequest) {
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: UserProfileRequest) {
        writer.writeBytes(value.unknownFields)
        // Unknown bytes are written first so that, once the reverse buffer is read forward, they
        // come after tag 1, as in the forward encode.
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
      }

      public override fun decode(reader: ProtoReader): UserProfileRequest {
        var user_id: Long = 0L
        // If tag 1 appears twice the last id read wins; any other tag is collected into the
        // returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UserProfileRequest(
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are removed; user_id is kept as is.
      public override fun redact(`value`: UserProfileRequest): UserProfileRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
