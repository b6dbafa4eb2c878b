/*
 * Protocol enum of channel types with their wire numbers, plus an adapter that maps numbers to
 * constants. Zero is the default constant.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class ChannelType(
  override val `value`: Int,
) : WireEnum {
  CHANNEL_TYPE_OPEN(0),
  CHANNEL_TYPE_ZELECT(1),
  CHANNEL_TYPE_ZELECT_PLUS(2),
  CHANNEL_TYPE_ZELLOCAST(3),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChannelType> = object : EnumAdapter<ChannelType>(
      ChannelType::class, 
      Syntax.PROTO_3, 
      ChannelType.CHANNEL_TYPE_OPEN
    ) {
      override fun fromValue(`value`: Int): ChannelType? = ChannelType.fromValue(`value`)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): ChannelType? = when (`value`) {
      0 -> CHANNEL_TYPE_OPEN
      1 -> CHANNEL_TYPE_ZELECT
      2 -> CHANNEL_TYPE_ZELECT_PLUS
      3 -> CHANNEL_TYPE_ZELLOCAST
      else -> null
    }
  }
}
