/*
 * Lists member roles as protobuf enum numbers 0 through 4. ROLE_UNSPECIFIED (0) is the default the
 * adapter reports for an unset field.
 */
package app.mivinix.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.EnumAdapter
import com.squareup.wire.WireEnum

public enum class Role(
  override val `value`: Int,
) : WireEnum {
  ROLE_UNSPECIFIED(0),
  ROLE_MEMBER(1),
  ROLE_MODERATOR(2),
  ROLE_ADMIN(3),
  ROLE_OWNER(4),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Role> = object : EnumAdapter<Role>(
      Role::class, 
      Syntax.PROTO_3, 
      ROLE_UNSPECIFIED
    ) {
      override fun fromValue(`value`: Int): Role? = Role.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): Role? = when (value) {
      0 -> ROLE_UNSPECIFIED
      1 -> ROLE_MEMBER
      2 -> ROLE_MODERATOR
      3 -> ROLE_ADMIN
      4 -> ROLE_OWNER
      else -> null
    }
  }
}
