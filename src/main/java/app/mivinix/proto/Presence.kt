/*
 * Lists the three presence states as protobuf enum numbers and maps raw integers back to them.
 * Offline (0) is the default the enum adapter reports.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class Presence(
  override val `value`: Int,
) : WireEnum {
  PRESENCE_OFFLINE(0),
  PRESENCE_ONLINE(1),
  PRESENCE_BUSY(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Presence> = object : EnumAdapter<Presence>(
      Presence::class, 
      Syntax.PROTO_3, 
      PRESENCE_OFFLINE
    ) {
      override fun fromValue(`value`: Int): Presence? = Presence.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): Presence? = when (value) {
      0 -> PRESENCE_OFFLINE
      1 -> PRESENCE_ONLINE
      2 -> PRESENCE_BUSY
      else -> null
    }
  }
}
