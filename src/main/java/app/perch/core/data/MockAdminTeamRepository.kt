/*
 * Keeps an admin roster in a persisted flow under the key "admin.team" and maps tokens to roles;
 * each mutation passes a lambda to the flow's update that rewrites the whole list.
 */
package app.perch.core.data

import app.perch.core.model.AdminMember
import app.perch.core.model.AdminRole
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer

/**
 * Persisted roster of administrators. A member's [AdminMember.token] maps to that
 * member's role via [roleForToken].
 */
class MockAdminTeamRepository(store: StateStore? = null) {
    private val members = PersistedFlow(
        store = store,
        key = "admin.team",
        serializer = ListSerializer(AdminMember.serializer()),
    ) {
        emptyList()
    }

    fun members(): Flow<List<AdminMember>> = members.flow

    /** The role of the member whose token matches [token], or null if no such member. */
    fun roleForToken(token: String): AdminRole? = members.value.firstOrNull { it.token == token }?.role

    /**
     * Appends without checking for an existing id or token; with duplicate tokens, roleForToken
     * returns the earliest member's role.
     */
    fun invite(id: String, name: String, token: String, role: AdminRole): AdminMember {
        val member = AdminMember(id, name, token, role)
        members.update { it + member }
        return member
    }

    fun setRole(id: String, role: AdminRole): Boolean {
        var changed = false
        // The flag turns true when any member's id matches, and every matching member takes the
        // new role; with no match, roles stay as they were and false is returned.
        members.update { list ->
            list.map { m ->
                if (m.id == id) {
                    changed = true
                    m.copy(role = role)
                } else {
                    m
                }
            }
        }
        return changed
    }

    fun remove(id: String): Boolean {
        var removed = false
        members.update { list -> list.filterNot { it.id == id }.also { removed = list.size != it.size } }
        return removed
    }
}
