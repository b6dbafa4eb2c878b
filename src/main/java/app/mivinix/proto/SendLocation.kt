/*
 * SendLocation is a proto3 message with four fields: a client message id string, an optional
 * Target, and latitude and longitude as doubles. Unrecognised bytes ride along with them. Every
 * field uses OMIT_IDENTITY, so the companion ADAPTER skips a field whose value is the default: "",
 * null or 0.0. decode starts from those same defaults, so after a round trip an absent field and a
 * default field cannot be told apart. encodedSize and both encode methods apply the same skip
 * checks; a change to one must be made in all three.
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

/**
 * The defaults given here are the identity values that the adapter omits on the wire.
 */
public class SendLocation(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "clientMsgId",
    schemaIndex = 0,
  )
  public val client_msg_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "app.mivinix.proto.Target#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val target: Target? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val latitude: Double = 0.0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val longitude: Double = 0.0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendLocation, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendLocation) return false
    if (unknownFields != other.unknownFields) return false
    if (client_msg_id != other.client_msg_id) return false
    if (target != other.target) return false
    if (latitude != other.latitude) return false
    if (longitude != other.longitude) return false
    return true
  }

  /**
   * As in the other messages, the hash is cached in the base class, and 0 means not yet computed;
   * a null target adds 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + client_msg_id.hashCode()
      result = result * 37 + (target?.hashCode() ?: 0)
      result = result * 37 + latitude.hashCode()
      result = result * 37 + longitude.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * client_msg_id, latitude and longitude are always printed, even at their defaults; target
   * appears only when set, and the id goes through sanitize.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """client_msg_id=${sanitize(client_msg_id)}"""
    if (target != null) result += """target=$target"""
    result += """latitude=$latitude"""
    result += """longitude=$longitude"""
    return result.joinToString(prefix = "SendLocation{", separator = ", ", postfix = "}")
  }

  public fun copy(
    client_msg_id: String = this.client_msg_id,
    target: Target? = this.target,
    latitude: Double = this.latitude,
    longitude: Double = this.longitude,
    unknownFields: ByteString = this.unknownFields,
  ): SendLocation = SendLocation(client_msg_id, target, latitude, longitude, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SendLocation> = object : ProtoAdapter<SendLocation>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendLocation::class, 
      "type.googleapis.com/mivinix.v1.SendLocation", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Each field counts only when it differs from its default; with an empty id, no target and
      // both coordinates at 0.0, the size is just the unknown bytes' length.
      override fun encodedSize(`value`: SendLocation): Int {
        var size = value.unknownFields.size
        if (value.client_msg_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.client_msg_id)
        }
        if (value.target != null) {
          size += Target.ADAPTER.encodedSizeWithTag(2, value.target)
        }
        // equals(0.0) is the boxed comparison, so -0.0 and NaN count as non-default and are
        // encoded, while only positive 0.0 is skipped.
        if (!value.latitude.equals(0.0)) {
          size += ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.latitude)
        }
        if (!value.longitude.equals(0.0)) {
          size += ProtoAdapter.DOUBLE.encodedSizeWithTag(4, value.longitude)
        }
        return size
      }

      // The skip checks must stay identical to encodedSize, or the announced length will not match
      // the bytes written.
      override fun encode(writer: ProtoWriter, `value`: SendLocation) {
        if (value.client_msg_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_msg_id)
        }
        if (value.target != null) {
          Target.ADAPTER.encodeWithTag(writer, 2, value.target)
        }
        if (!value.latitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.latitude)
        }
        if (!value.longitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.longitude)
        }
        writer.writeBytes(value.unknownFields)
      }

      // The back-to-front writer takes tags 4 down to 1 after the unknown bytes, so the finished
      // bytes match the forward order.
      override fun encode(writer: ReverseProtoWriter, `value`: SendLocation) {
        writer.writeBytes(value.unknownFields)
        if (!value.longitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.longitude)
        }
        if (!value.latitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.latitude)
        }
        if (value.target != null) {
          Target.ADAPTER.encodeWithTag(writer, 2, value.target)
        }
        if (value.client_msg_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_msg_id)
        }
      }

      // Fields start at their defaults; if a tag occurs twice, the later value replaces the
      // earlier one, and target is replaced as a whole rather than merged.
      override fun decode(reader: ProtoReader): SendLocation {
        var client_msg_id: String = ""
        var target: Target? = null
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> client_msg_id = ProtoAdapter.STRING.decode(reader)
            2 -> target = Target.ADAPTER.decode(reader)
            3 -> latitude = ProtoAdapter.DOUBLE.decode(reader)
            4 -> longitude = ProtoAdapter.DOUBLE.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendLocation(
          client_msg_id = client_msg_id,
          target = target,
          latitude = latitude,
          longitude = longitude,
          unknownFields = unknownFields
        )
      }

      // Only target is passed through its adapter's redact and the unknown bytes are dropped; the
      // id and both coordinates are kept unchanged.
      override fun redact(`value`: SendLocation): SendLocation = value.copy(
        target = value.target?.let(Target.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
