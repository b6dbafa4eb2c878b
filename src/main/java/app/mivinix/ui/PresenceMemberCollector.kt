/*
 * Collects server frames and rewrites the shared member list when a frame carries a presence
 * change.
 */
package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.proto.Member
import app.mivinix.proto.ServerFrame
import kotlinx.coroutines.flow.FlowCollector

// Applies presence updates to the member list.
internal class PresenceMemberCollector(
  private val members: MutableState<List<Member>?>,
) : FlowCollector<ServerFrame> {
  override suspend fun emit(frame: ServerFrame) {
    val p = frame.presence ?: return
    // Only members whose user id matches get the new presence; a null list stays null and no
    // member is added.
    members.value = members.value?.map { m ->
      if (m.user?.id == p.user_id) m.copy(user = m.user?.copy(presence = p.presence)) else m
    }
  }
}
