/*
 * Protocol buffer message for one contact: the user, a contact state, the last message and last
 * read ids, the unread count and a last-message preview. The adapter omits every field at its
 * default (null, the UNSPECIFIED state or zero) and restores those defaults when a tag is absent.
 * Unknown tags, and state numbers with no matching ContactState constant, are kept in
 * unknownFields and written back on encode.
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

public class Contact(
  @field:WireField(
    tag = 1,
    adapter = "app.mivinix.proto.User#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val user: User? = null,
  @field:WireField(
    tag = 2,
    adapter = "app.mivinix.proto.ContactState#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val state: ContactState = ContactState.CONTACT_STATE_UNSPECIFIED,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "lastMessageId",
    schemaIndex = 2,
  )
  public val last_message_id: Long = 0L,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "lastReadId",
    schemaIndex = 3,
  )
  public val last_read_id: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "unreadCount",
    schemaIndex = 4,
  )
  public val unread_count: Int = 0,
  @field:WireField(
    tag = 6,
    adapter = "app.mivinix.proto.LastMessage#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "lastMessage",
    schemaIndex = 5,
  )
  public val last_message: LastMessage? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Contact, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws; Kotlin callers use copy.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares the nested user and last_message through their own equals, plus the unknown bytes.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Contact) return false
    if (unknownFields != other.unknownFields) return false
    if (user != other.user) return false
    if (state != other.state) return false
    if (last_message_id != other.last_message_id) return false
    if (last_read_id != other.last_read_id) return false
    if (unread_count != other.unread_count) return false
    if (last_message != other.last_message) return false
    return true
  }

  /**
   * Cached in the base class; a null nested message contributes zero.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (user?.hashCode() ?: 0)
      result = result * 37 + state.hashCode()
      result = result * 37 + last_message_id.hashCode()
      result = result * 37 + last_read_id.hashCode()
      result = result * 37 + unread_count.hashCode()
      result = result * 37 + (last_message?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * A null user or last_message is left out of the text; all other fields are always listed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (user != null) result += """user=$user"""
    result += """state=$state"""
    result += """last_message_id=$last_message_id"""
    result += """last_read_id=$last_read_id"""
    result += """unread_count=$unread_count"""
    if (last_message != null) result += """last_message=$last_message"""
    return result.joinToString(prefix = "Contact{", separator = ", ", postfix = "}")
  }

  /**
   * The repositories use this to change counters or the nested user while keeping everything else,
   * unknown bytes included.
   */
  public fun copy(
    user: User? = this.user,
    state: ContactState = this.state,
    last_message_id: Long = this.last_message_id,
    last_read_id: Long = this.last_read_id,
    unread_count: Int = this.unread_count,
    last_message: LastMessage? = this.last_message,
    unknownFields: ByteString = this.unknownFields,
  ): Contact = Contact(user, state, last_message_id, last_read_id, unread_count, last_message,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Contact> = object : ProtoAdapter<Contact>(
      FieldEncoding.LENGTH_DELIMITED, 
      Contact::class, 
      "type.googleapis.com/mivinix.v1.Contact", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Nested messages add their own encoded size under tag 1 or 6. This must stay in step with
      // both encode methods.
      override fun encodedSize(`value`: Contact): Int {
        var size = value.unknownFields.size
        if (value.user != null) {
          size += User.ADAPTER.encodedSizeWithTag(1, value.user)
        }
        if (value.state != app.mivinix.proto.ContactState.CONTACT_STATE_UNSPECIFIED) {
          size += ContactState.ADAPTER.encodedSizeWithTag(2, value.state)
        }
        if (value.last_message_id != 0L) {
          size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.last_message_id)
        }
        if (value.last_read_id != 0L) {
          size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.last_read_id)
        }
        if (value.unread_count != 0) {
          size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.unread_count)
        }
        if (value.last_message != null) {
          size += LastMessage.ADAPTER.encodedSizeWithTag(6, value.last_message)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Contact) {
        if (value.user != null) {
          User.ADAPTER.encodeWithTag(writer, 1, value.user)
        }
        if (value.state != app.mivinix.proto.ContactState.CONTACT_STATE_UNSPECIFIED) {
          ContactState.ADAPTER.encodeWithTag(writer, 2, value.state)
        }
        if (value.last_message_id != 0L) {
          ProtoAdapter.INT64.encodeWithTag(writer, 3, value.last_message_id)
        }
        if (value.last_read_id != 0L) {
          ProtoAdapter.INT64.encodeWithTag(writer, 4, value.last_read_id)
        }
        if (value.unread_count != 0) {
          ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.unread_count)
        }
        if (value.last_message != null) {
          LastMessage.ADAPTER.encodeWithTag(writer, 6, value.last_message)
        }
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front, so the output matches the forward order: tags 1 to 6, then the
      // unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: Contact) {
        writer.writeBytes(value.unknownFields)
        if (value.last_message != null) {
          LastMessage.ADAPTER.encodeWithTag(writer, 6, value.last_message)
        }
        if (value.unread_count != 0) {
          ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.unread_count)
        }
        if (value.last_read_id != 0L) {
          ProtoAdapter.INT64.encodeWithTag(writer, 4, value.last_read_id)
        }
        if (value.last_message_id != 0L) {
          ProtoAdapter.INT64.encodeWithTag(writer, 3, value.last_message_id)
        }
        if (value.state != app.mivinix.proto.ContactState.CONTACT_STATE_UNSPECIFIED) {
          ContactState.ADAPTER.encodeWithTag(writer, 2, value.state)
        }
        if (value.user != null) {
          User.ADAPTER.encodeWithTag(writer, 1, value.user)
        }
      }

      // Each absent tag leaves its field at the default.
      override fun decode(reader: ProtoReader): Contact {
        var user: User? = null
        var state: ContactState = ContactState.CONTACT_STATE_UNSPECIFIED
        var last_message_id: Long = 0L
        var last_read_id: Long = 0L
        var unread_count: Int = 0
        var last_message: LastMessage? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user = User.ADAPTER.decode(reader)
            // A state number without a constant is kept as a varint unknown field, so state stays
            // UNSPECIFIED but the number survives re-encoding.
            2 -> try {
              state = ContactState.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> last_message_id = ProtoAdapter.INT64.decode(reader)
            4 -> last_read_id = ProtoAdapter.INT64.decode(reader)
            // The UINT32 value is read into an Int.
            5 -> unread_count = ProtoAdapter.UINT32.decode(reader)
            6 -> last_message = LastMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Contact(
          user = user,
          state = state,
          last_message_id = last_message_id,
          last_read_id = last_read_id,
          unread_count = unread_count,
          last_message = last_message,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into user and last_message through their own adapters and drops the
      // unknown bytes; the scalar fields stay.
      override fun redact(`value`: Contact): Contact = value.copy(
        user = value.user?.let(User.ADAPTER::redact),
        last_message = value.last_message?.let(LastMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
