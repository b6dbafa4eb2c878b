package app.mivinix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.mivinix.proto.Member

/** Sticky header showing the section title and its member count. */
@Composable
fun LazyItemScope.MembersStickyHeader(title: Int, list: List<Member>) =
    MembersHeader(title, list.size)
