/*
 * Lists the seven message kinds with their fixed protobuf numbers, 0 to 6, and maps numbers back
 * to constants for the Wire enum adapter.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class MessageKind(
  value: Int
) : WireEnum {
  MESSAGE_KIND_UNSPECIFIED(0),
  MESSAGE_KIND_TEXT(1),
  MESSAGE_KIND_VOICE(2),
  MESSAGE_KIND_IMAGE(3),
  MESSAGE_KIND_GIF(4),
  MESSAGE_KIND_VIDEO(5),
  MESSAGE_KIND_LOCATION(6);

  override val value: Int = value

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MessageKind> = object : EnumAdapter<MessageKind>(
      MessageKind::class,
      Syntax.PROTO_3,
      MESSAGE_KIND_UNSPECIFIED
    )
    {
      override fun fromValue(value: Int): MessageKind? = MessageKind.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(value: Int): MessageKind? = when (value) {
      0 -> MESSAGE_KIND_UNSPECIFIED
      1 -> MESSAGE_KIND_TEXT
      2 -> MESSAGE_KIND_VOICE
      3 -> MESSAGE_KIND_IMAGE
      4 -> MESSAGE_KIND_GIF
      5 -> MESSAGE_KIND_VIDEO
      6 -> MESSAGE_KIND_LOCATION
      else -> null
    }
  }
}
