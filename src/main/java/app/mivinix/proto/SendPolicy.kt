/*
 * Maps the three send-policy choices to and from their protobuf integers. SEND_POLICY_TALKERS,
 * value 0, is the default the adapter treats as the identity value.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class SendPolicy(
    override val `value`: Int,
) : WireEnum {
    SEND_POLICY_TALKERS(0),
    SEND_POLICY_ALL(1),
    SEND_POLICY_MODERATORS(2),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SendPolicy> = object : EnumAdapter<SendPolicy>(
                SendPolicy::class,
                Syntax.PROTO_3,
                SEND_POLICY_TALKERS
        ) {
            override fun fromValue(`value`: Int): SendPolicy? = SendPolicy.fromValue(`value`)
        }

        @JvmStatic
        fun fromValue(`value`: Int): SendPolicy? = when (`value`) {
            0 -> SEND_POLICY_TALKERS
            1 -> SEND_POLICY_ALL
            2 -> SEND_POLICY_MODERATORS
            else -> null
        }
    }
}
