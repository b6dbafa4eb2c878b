/*
 * Lists the contact states as wire enum numbers 0 to 4 and maps integers back to constants, both
 * directly through fromValue and through ADAPTER, which delegates to it.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ContactState(
  override val value: Int,
) : WireEnum {
  CONTACT_STATE_UNSPECIFIED(0),
  CONTACT_STATE_PENDING_OUT(1),
  CONTACT_STATE_PENDING_IN(2),
  CONTACT_STATE_ACCEPTED(3),
  CONTACT_STATE_VIA_CHANNEL(4),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ContactState> = object : EnumAdapter<ContactState>(
      ContactState::class,
      Syntax.PROTO_3,
      CONTACT_STATE_UNSPECIFIED
    ) {
      override fun fromValue(value: Int): ContactState? = ContactState.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): ContactState? = when (value) {
      0 -> CONTACT_STATE_UNSPECIFIED
      1 -> CONTACT_STATE_PENDING_OUT
      2 -> CONTACT_STATE_PENDING_IN
      3 -> CONTACT_STATE_ACCEPTED
      4 -> CONTACT_STATE_VIA_CHANNEL
      else -> null
    }
  }
}
