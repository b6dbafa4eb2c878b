/*
 * Protocol buffer message describing a change to one contact: a user id plus a oneof change that
 * is either a replacement Contact or a removed flag. The constructor allows at most one of the two
 * to be set. The adapter writes user_id only when it is non-zero, but writes a oneof member
 * whenever it is non-null. So removed=false still goes on the wire and stays distinct from absent.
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
import com.squareup.wire.`internal`.countNonNull
import okio.ByteString

public class ContactEvent(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 0,
  )
  public val user_id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "app.mivinix.proto.Contact#ADAPTER",
    oneofName = "change",
    schemaIndex = 1,
  )
  public val updated: Contact? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    oneofName = "change",
    schemaIndex = 2,
  )
  public val removed: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ContactEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * require throws IllegalArgumentException when both updated and removed are non-null; decode and
   * copy also build through this constructor.
   */
  init {
    require(countNonNull(updated, removed) <= 1) {
      "At most one of updated, removed may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; use copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * removed null and removed false are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ContactEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    if (updated != other.updated) return false
    if (removed != other.removed) return false
    return true
  }

  /**
   * Cached in the base class, as in the other messages.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + (updated?.hashCode() ?: 0)
      result = result * 37 + (removed?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Absent oneof members are left out of the text.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """user_id=$user_id"""
    if (updated != null) result += """updated=$updated"""
    if (removed != null) result += """removed=$removed"""
    return result.joinToString(prefix = "ContactEvent{", separator = ", ", postfix = "}")
  }

  /**
   * copy runs the same init check, so setting one oneof member requires clearing the other.
   */
  public fun copy(
    user_id: Long = this.user_id,
    updated: Contact? = this.updated,
    removed: Boolean? = this.removed,
    unknownFields: ByteString = this.unknownFields,
  ): ContactEvent = ContactEvent(user_id, updated, removed, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ContactEvent> = object : ProtoAdapter<ContactEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      ContactEvent::class, 
      "type.googleapis.com/mivinix.v1.ContactEvent", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(`value`: ContactEvent): Int {
        var size = value.unknownFields.size
        if (value.user_id != 0L) {
          size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        }
        // There is no null check, because the adapter's size-with-tag call yields zero for a null
        // value; only the member that is set counts.
        size += Contact.ADAPTER.encodedSizeWithTag(2, value.updated)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.removed)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ContactEvent) {
        if (value.user_id != 0L) {
          ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        }
        Contact.ADAPTER.encodeWithTag(writer, 2, value.updated)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.removed)
        writer.writeBytes(value.unknownFields)
      }

      // After the unknown bytes it writes tag 3, then tag 2, then tag 1, which gives forward order
      // in the output.
      override fun encode(writer: ReverseProtoWriter, `value`: ContactEvent) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.removed)
        Contact.ADAPTER.encodeWithTag(writer, 2, value.updated)
        if (value.user_id != 0L) {
          ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        }
      }

      // Starts with both oneof members null, so an event with neither tag decodes with no change
      // set.
      override fun decode(reader: ProtoReader): ContactEvent {
        var user_id: Long = 0L
        var updated: Contact? = null
        var removed: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            2 -> updated = Contact.ADAPTER.decode(reader)
            3 -> removed = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ContactEvent(
          user_id = user_id,
          updated = updated,
          removed = removed,
          unknownFields = unknownFields
        )
      }

      // Redacts the nested contact, which drops its unknown bytes and those of its user and last
      // message.
      override fun redact(`value`: ContactEvent): ContactEvent = value.copy(
        updated = value.updated?.let(Contact.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
