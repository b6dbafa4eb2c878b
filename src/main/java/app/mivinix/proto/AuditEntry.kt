/*
 * AuditEntry is an immutable proto3 message for one audit record: a numeric id, an optional acting
 * User and an optional target User, the action, reason and detail strings, and two millisecond
 * timestamps. The companion ADAPTER turns entries into protobuf bytes and back. Its size and
 * encode methods skip any field that holds its default value (0, "" or null) and write back the
 * unknownFields bytes kept from decoding. Decode starts each field at that same default and
 * overwrites it for each tag it reads. Nested User values are always sized, written, read and
 * redacted through User.ADAPTER.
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
 * Each constructor default is the value the adapter leaves out when writing and assumes when a tag
 * is missing on reading. An entry built with only defaults therefore encodes to nothing but its
 * unknownFields bytes.
 */
public class AuditEntry(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val id: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "app.mivinix.proto.User#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val actor: User? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val action: String = "",
  @field:WireField(
    tag = 4,
    adapter = "app.mivinix.proto.User#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val target: User? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val reason: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "untilMs",
    schemaIndex = 5,
  )
  val until_ms: Long = 0L,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "createdAtMs",
    schemaIndex = 6,
  )
  val created_at_ms: Long = 0L,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val detail: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AuditEntry, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // This always throws and is hidden from Kotlin callers. To get a changed entry, call copy
  // instead.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AuditEntry) return false
    // Unknown bytes count toward equality, so two entries with the same eight fields but different
    // retained unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (actor != other.actor) return false
    if (action != other.action) return false
    if (target != other.target) return false
    if (reason != other.reason) return false
    if (until_ms != other.until_ms) return false
    if (created_at_ms != other.created_at_ms) return false
    if (detail != other.detail) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, with 0 meaning not yet computed. Each field folds in
    // as result * 37 + its hash, starting from the hash of the unknown bytes. A null User adds 0,
    // so for a running value h, a null actor gives h * 37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + (actor?.hashCode() ?: 0)
      result = result * 37 + action.hashCode()
      result = result * 37 + (target?.hashCode() ?: 0)
      result = result * 37 + reason.hashCode()
      result = result * 37 + until_ms.hashCode()
      result = result * 37 + created_at_ms.hashCode()
      result = result * 37 + detail.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "id=$id"
    // Null users are left out of the text, but id and both timestamps always appear, even when
    // they are 0. Each string passes through sanitize before it is joined.
    if (actor != null) result += "actor=$actor"
    result += """action=${sanitize(action)}"""
    if (target != null) result += "target=$target"
    result += """reason=${sanitize(reason)}"""
    result += "until_ms=$until_ms"
    result += "created_at_ms=$created_at_ms"
    result +=
        """detail=${sanitize(detail)}"""
    return result.joinToString(prefix = "AuditEntry{", separator = ", ", postfix = "}")
  }

  // The result keeps this entry's unknownFields unless a new value is passed. That means retained
  // unknown bytes carry over into edited copies.
  public fun copy(
    id: Long = this.id,
    actor: User? = this.actor,
    action: String = this.action,
    target: User? = this.target,
    reason: String = this.reason,
    until_ms: Long = this.until_ms,
    created_at_ms: Long = this.created_at_ms,
    detail: String = this.detail,
    unknownFields: ByteString = this.unknownFields,
  ): AuditEntry = AuditEntry(id, actor, action, target, reason, until_ms, created_at_ms, detail,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AuditEntry> = object : ProtoAdapter<AuditEntry>(
      FieldEncoding.LENGTH_DELIMITED, 
      AuditEntry::class, 
      "type.googleapis.com/mivinix.v1.AuditEntry", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      public override fun encodedSize(`value`: AuditEntry): Int {
        // The size begins with the unknown-byte count because both encode methods write those
        // bytes too. Each field's skip test must match encode exactly, or the length prefix of an
        // enclosing message would be wrong. Example: id = 5 adds 2 bytes, one for the tag-1 key
        // and one for the varint 5. A negative id adds 11 bytes, because a negative int64 takes a
        // 10-byte varint.
        var size = value.unknownFields.size
        if (value.id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
        if (value.actor != null) size += User.ADAPTER.encodedSizeWithTag(2, value.actor)
        if (value.action != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.action)
        if (value.target != null) size += User.ADAPTER.encodedSizeWithTag(4, value.target)
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.reason)
        if (value.until_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(6, value.until_ms)
        if (value.created_at_ms != 0L) size +=
            ProtoAdapter.INT64.encodedSizeWithTag(7, value.created_at_ms)
        if (value.detail != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.detail)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: AuditEntry) {
        // Fields are written in ascending tag order, and the unknown bytes are appended after all
        // known fields.
        if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
        if (value.actor != null) User.ADAPTER.encodeWithTag(writer, 2, value.actor)
        if (value.action != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.action)
        if (value.target != null) User.ADAPTER.encodeWithTag(writer, 4, value.target)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.reason)
        if (value.until_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.until_ms)
        if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7,
            value.created_at_ms)
        if (value.detail != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.detail)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: AuditEntry) {
        // A reverse writer builds the output from the end backward, so the steps run in the
        // opposite order: unknown bytes first, then tags 8 down to 1. The bytes come out in the
        // same layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.detail != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.detail)
        if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7,
            value.created_at_ms)
        if (value.until_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.until_ms)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.reason)
        if (value.target != null) User.ADAPTER.encodeWithTag(writer, 4, value.target)
        if (value.action != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.action)
        if (value.actor != null) User.ADAPTER.encodeWithTag(writer, 2, value.actor)
        if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
      }

      public override fun decode(reader: ProtoReader): AuditEntry {
        // Any tag absent from the input leaves its default. If a tag appears more than once, each
        // read replaces the earlier value, including for the User fields, so the last occurrence
        // wins.
        var id: Long = 0L
        var actor: User? = null
        var action: String = ""
        var target: User? = null
        var reason: String = ""
        var until_ms: Long = 0L
        var created_at_ms: Long = 0L
        var detail: String = ""
        // forEachTag returns the bytes that readUnknownField gathered for unhandled tags. That
        // lets fields this class does not know survive a decode followed by an encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.INT64.decode(reader)
            2 -> actor = User.ADAPTER.decode(reader)
            3 -> action = ProtoAdapter.STRING.decode(reader)
            4 -> target = User.ADAPTER.decode(reader)
            5 -> reason = ProtoAdapter.STRING.decode(reader)
            6 -> until_ms = ProtoAdapter.INT64.decode(reader)
            7 -> created_at_ms = ProtoAdapter.INT64.decode(reader)
            8 -> detail = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AuditEntry(
          id = id,
          actor = actor,
          action = action,
          target = target,
          reason = reason,
          until_ms = until_ms,
          created_at_ms = created_at_ms,
          detail = detail,
          unknownFields = unknownFields
        )
      }

      // Ids, strings and timestamps are kept as they are. Each non-null User is passed through
      // User.ADAPTER.redact, and a null one stays null. Unknown bytes are dropped, since this
      // class cannot tell what they hold.
      public override fun redact(`value`: AuditEntry): AuditEntry = value.copy(
        actor = value.actor?.let(User.ADAPTER::redact),
        target = value.target?.let(User.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
