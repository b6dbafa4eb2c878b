// Stand-in for the Mivinix server (not the real one): channel requests on the WebSocket — create,
// join, leave, update, delete, search, members, roles, moderation and the audit log.
package app.mivinix.stubs

import app.mivinix.proto.AuditEntry
import app.mivinix.proto.AuditLogResponse
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelCreate
import app.mivinix.proto.ChannelEvent
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.ChannelMembersResponse
import app.mivinix.proto.ChannelUpdate
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.Error
import app.mivinix.proto.ModAction
import app.mivinix.proto.ModEvent
import app.mivinix.proto.Role
import app.mivinix.proto.SearchResult
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.SetRole
import app.mivinix.proto.StreamEnded
import app.mivinix.proto.TalkOverride
import java.util.UUID

class Channels(private val hub: Hub) {

    fun handle(me: Account, f: ClientFrame): ServerFrame = when {
        f.channel_create != null -> create(me, f.channel_create)
        f.channel_join != null -> join(me, f.channel_join)
        f.channel_leave != null -> leave(me, f.channel_leave.channel_id)
        f.channel_update != null -> update(me, f.channel_update)
        f.channel_delete != null -> delete(me, f.channel_delete.channel_id)
        f.channel_search != null -> f.channel_search.let { s ->
            val q = s.query.trim()
            val found = hub.rooms.values.filter {
                !it.info.is_private &&
                    (q.isEmpty() || it.info.name.contains(q, true) || it.info.description.contains(q, true)) &&
                    (s.category.isEmpty() || s.category in it.info.categories) &&
                    (s.language.isEmpty() || it.info.languages.contains(s.language, true))
            }
            ServerFrame(search_result = SearchResult(channels = found.take(s.limit.takeIf { it in 1..100 } ?: 50).map { hub.channelFor(it, me) }))
        }
        f.channel_members != null -> hub.rooms[f.channel_members.channel_id]?.takeIf { me.id in it.members }?.let { r ->
            ServerFrame(channel_members = ChannelMembersResponse(r.id, r.members.keys.map { hub.memberOf(r, it) }))
        } ?: err(Error.Code.FORBIDDEN)
        f.mod_action != null -> moderate(me, f.mod_action)
        f.set_role != null -> setRole(me, f.set_role)
        f.audit_log != null -> f.audit_log.let { a ->
            val r = hub.rooms[a.channel_id]
            if (r == null || (r.members[me.id]?.role ?: Role.ROLE_UNSPECIFIED) < Role.ROLE_MODERATOR) err(Error.Code.FORBIDDEN)
            else {
                val older = r.audit.asReversed().filter { a.before_id == 0L || it.id < a.before_id }
                val limit = a.limit.takeIf { it in 1..200 } ?: 50
                ServerFrame(audit_log = AuditLogResponse(r.id, older.take(limit), older.size > limit))
            }
        }
        else -> err(Error.Code.INVALID)
    }

    fun audit(r: Room, actor: Account, action: String, target: Account?, reason: String = "", until: Long = 0, detail: String = "") {
        r.audit += AuditEntry(hub.nextId(), hub.userOf(actor), action, target?.let(hub::userOf), reason, until, now(), detail)
    }

    private fun code() = UUID.randomUUID().toString().replace("-", "").take(10)

    private fun badName(name: String, except: Room? = null): Error.Code? = when {
        name.isEmpty() || name.length > 64 -> Error.Code.INVALID
        hub.rooms.values.any { it !== except && it.info.name.equals(name, true) } -> Error.Code.NAME_TAKEN
        else -> null
    }

    private fun create(me: Account, c: ChannelCreate): ServerFrame {
        val name = c.name.trim()
        badName(name)?.let { return err(it) }
        val r = Room(Channel(
            id = hub.nextId(), name = name, description = c.description.trim(), is_private = c.is_private,
            invite_code = code(), created_at_ms = now(),
        ))
        r.password = c.password
        r.inviteEnabled = c.invite_link_enabled
        r.members[me.id] = Seat(Role.ROLE_OWNER)
        hub.rooms[r.id] = r
        hub.updated(r)
        return ok(r.id)
    }

    private fun join(me: Account, j: ChannelJoin): ServerFrame {
        val r = when {
            j.channel_id != null -> hub.rooms[j.channel_id]
            j.channel_name != null -> hub.rooms.values.find { it.info.name.equals(j.channel_name.trim(), true) }
            j.invite_code != null -> hub.rooms.values.find { it.inviteEnabled && it.info.invite_code == j.invite_code.trim() }
            else -> null
        } ?: return err(Error.Code.NOT_FOUND)
        if (me.id in r.members) return ok(r.id)
        if (r.banned(me.id)) return err(Error.Code.BANNED)
        // An invite code stands in for the password.
        if (j.invite_code == null && r.password.isNotEmpty() && j.password != r.password) return err(Error.Code.WRONG_PASSWORD)
        r.members[me.id] = Seat(Role.ROLE_MEMBER)
        // Every member's count changes: each gets its own view, the joiner too.
        hub.updated(r)
        memberChanged(r, me.id)
        return ok(r.id)
    }

    private fun leave(me: Account, id: Long): ServerFrame {
        val r = hub.rooms[id]?.takeIf { me.id in it.members } ?: return err(Error.Code.NOT_FOUND)
        if (r.members[me.id]?.role == Role.ROLE_OWNER) return err(Error.Code.FORBIDDEN)
        remove(r, me, StreamEnded.Reason.INTERRUPTED)
        return ok(id)
    }

    /** Only the fields the update carries change. */
    private fun update(me: Account, u: ChannelUpdate): ServerFrame {
        val r = hub.rooms[u.channel_id] ?: return err(Error.Code.NOT_FOUND)
        if ((r.members[me.id]?.role ?: Role.ROLE_UNSPECIFIED) < Role.ROLE_ADMIN) return err(Error.Code.FORBIDDEN)
        val name = u.name?.trim()
        name?.let { n -> badName(n, r)?.let { return err(it) } }
        if (u.set_categories && u.categories.size > 3) return err(Error.Code.INVALID)
        u.password?.let { r.password = it }
        u.invite_link_enabled?.let { r.inviteEnabled = it }
        val i = r.info
        r.info = i.copy(
            name = name ?: i.name, description = u.description ?: i.description,
            is_private = u.is_private ?: i.is_private, listen_only = u.listen_only ?: i.listen_only,
            invite_code = if (u.regenerate_invite_code) code() else i.invite_code,
            location = u.location ?: i.location, website = u.website ?: i.website, languages = u.languages ?: i.languages,
            channel_type = u.channel_type ?: i.channel_type,
            user_interrupt_s = u.user_interrupt_s ?: i.user_interrupt_s, mod_interrupt_s = u.mod_interrupt_s ?: i.mod_interrupt_s,
            images_policy = u.images_policy ?: i.images_policy, texts_policy = u.texts_policy ?: i.texts_policy,
            adult = u.adult ?: i.adult, categories = if (u.set_categories) u.categories else i.categories,
            allow_admin_chat = u.allow_admin_chat ?: i.allow_admin_chat, allow_location = u.allow_location ?: i.allow_location,
        )
        audit(r, me, "channel_update", null)
        hub.updated(r)
        return ok(r.id)
    }

    private fun delete(me: Account, id: Long): ServerFrame {
        val r = hub.rooms[id] ?: return err(Error.Code.NOT_FOUND)
        if (r.members[me.id]?.role != Role.ROLE_OWNER) return err(Error.Code.FORBIDDEN)
        hub.voice.cut("c:$id", null, StreamEnded.Reason.INTERRUPTED)
        r.members.keys.forEach { hub.push(it, ServerFrame(channel_event = ChannelEvent(id, deleted = true))) }
        hub.rooms.remove(id)
        hub.convs.remove("c:$id")?.keys?.forEach { hub.messageConv.remove(it); hub.recordings.remove(it) }
        return ok(id)
    }

    private fun moderate(me: Account, a: ModAction): ServerFrame {
        val r = hub.rooms[a.channel_id] ?: return err(Error.Code.NOT_FOUND)
        val target = hub.accounts[a.user_id] ?: return err(Error.Code.NOT_FOUND)
        val seat = r.members[target.id]
        if (seat == null && a.action != ModAction.Action.UNBAN) return err(Error.Code.NOT_FOUND)
        val mine = r.members[me.id]?.role ?: return err(Error.Code.FORBIDDEN)
        if (!canModerate(mine, seat?.role ?: Role.ROLE_UNSPECIFIED)) return err(Error.Code.FORBIDDEN)
        // duration_s 0 means no end.
        val until = if (a.duration_s > 0) now() + a.duration_s * 1000 else 0L
        when (a.action) {
            ModAction.Action.DENY_TALK, ModAction.Action.ALLOW_TALK, ModAction.Action.RESET_TALK -> {
                seat!!.override = when (a.action) {
                    ModAction.Action.DENY_TALK -> TalkOverride.TALK_OVERRIDE_DENIED
                    ModAction.Action.ALLOW_TALK -> TalkOverride.TALK_OVERRIDE_ALLOWED
                    else -> TalkOverride.TALK_OVERRIDE_NONE
                }
                seat.until = if (a.action == ModAction.Action.RESET_TALK) 0L else until
                if (!r.talks(seat)) hub.voice.cut("c:${r.id}", target.id, StreamEnded.Reason.KICKED)
                hub.push(target.id, ServerFrame(channel_event = ChannelEvent(r.id, updated = hub.channelFor(r, target))))
                memberChanged(r, target.id)
            }
            ModAction.Action.KICK -> remove(r, target, StreamEnded.Reason.KICKED)
            ModAction.Action.BAN -> {
                r.bans[target.id] = if (until == 0L) Long.MAX_VALUE else until
                remove(r, target, StreamEnded.Reason.KICKED)
            }
            ModAction.Action.UNBAN -> r.bans.remove(target.id)
            ModAction.Action.DELETE_MESSAGES -> hub.convs["c:${r.id}"]?.values?.toList()
                ?.filter { it.sender_id == target.id && !it.deleted }
                ?.forEach { hub.deleteMessage("c:${r.id}", it, me.id) }
            else -> return err(Error.Code.INVALID)
        }
        audit(r, me, a.action.name.lowercase(), target, a.reason, until)
        hub.push(target.id, ServerFrame(mod_event = ModEvent(r.id, a.action, me.id, until, a.reason, r.info.name, me.name)))
        return ok()
    }

    private fun setRole(me: Account, s: SetRole): ServerFrame {
        val r = hub.rooms[s.channel_id] ?: return err(Error.Code.NOT_FOUND)
        val target = hub.accounts[s.user_id]
        val seat = target?.let { r.members[it.id] } ?: return err(Error.Code.NOT_FOUND)
        val mine = r.members[me.id]?.role ?: Role.ROLE_UNSPECIFIED
        if (mine < Role.ROLE_ADMIN || !canModerate(mine, seat.role) || s.role >= mine || s.role == Role.ROLE_UNSPECIFIED) {
            return err(Error.Code.FORBIDDEN)
        }
        seat.role = s.role
        audit(r, me, "set_role", target, detail = s.role.name.removePrefix("ROLE_").lowercase())
        hub.push(target.id, ServerFrame(channel_event = ChannelEvent(r.id, updated = hub.channelFor(r, target))))
        memberChanged(r, target.id)
        return ok()
    }

    private fun memberChanged(r: Room, userId: Long) {
        val member = ServerFrame(channel_event = ChannelEvent(r.id, member_updated = hub.memberOf(r, userId)))
        (r.members.keys - userId).forEach { hub.push(it, member) }
    }

    /** [who] is no longer a member: it and those left are told, and those left get the new count. */
    private fun remove(r: Room, who: Account, reason: StreamEnded.Reason) {
        hub.voice.cut("c:${r.id}", who.id, reason)
        val left = ServerFrame(channel_event = ChannelEvent(r.id, member_left_user_id = who.id))
        r.members.keys.forEach { hub.push(it, left) }
        r.members.remove(who.id)
        hub.updated(r)
    }
}
