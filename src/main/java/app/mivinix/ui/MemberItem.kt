/*
 * Renders the member at index as one row, using the member's user id to decide whether it is the
 * current user, a contact, or muted.
 */
package app.mivinix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.mivinix.AppContainer
import app.mivinix.proto.Member
import app.mivinix.proto.User

/** One member row; clicking it calls [onMemberClick]. */
@Composable
fun LazyItemScope.MemberItem(
    items: List<Member>,
    index: Int,
    container: AppContainer,
    myId: Long,
    myContacts: Map<Long, User>,
    onMemberClick: (Member) -> Unit,
    mutedUsers: State<Set<Long>>,
) {
    val member = items[index]
    // A member without a user gives a null id, so it never matches myId and finds no contact.
    MemberRow(
        container,
        member,
        member.user?.id == myId,
        myContacts[member.user?.id],
        mutedUsers.value.contains(member.user?.id),
        { onMemberClick(member) },
    )
}
