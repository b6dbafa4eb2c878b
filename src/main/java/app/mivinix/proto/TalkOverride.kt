/*
 * Lists the three talk override states with their proto3 wire numbers, 0 to 2, and supplies an
 * enum adapter whose default is TALK_OVERRIDE_NONE.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Talk mode override.
 */
enum class TalkOverride(
    override val value: Int
) : WireEnum {
    TALK_OVERRIDE_NONE(0),

    TALK_OVERRIDE_ALLOWED(1),

    TALK_OVERRIDE_DENIED(2);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TalkOverride> = object : EnumAdapter<TalkOverride>(
            TalkOverride::class,
            Syntax.PROTO_3,
            TALK_OVERRIDE_NONE
        ) {
            override fun fromValue(value: Int): TalkOverride? = TalkOverride.fromValue(value)
        }

        /**
         * Maps a wire number back to its constant; any number other than 0, 1 or 2 gives null.
         */
        @JvmStatic
        fun fromValue(value: Int): TalkOverride? = when (value) {
            0 -> TALK_OVERRIDE_NONE
            1 -> TALK_OVERRIDE_ALLOWED
            2 -> TALK_OVERRIDE_DENIED
            else -> null
        }
    }
}
