package app.perch.navigation

import app.perch.core.model.JourneyState
import app.perch.core.model.UserStatus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a `Flow<JourneyState>` terminal collector to `Flow<UserStatus>` by
 * forwarding each state's user status downstream.
 */
internal class UserStatusCollector(
    private val collector: FlowCollector<UserStatus>,
) : FlowCollector<JourneyState> {
    override suspend fun emit(value: JourneyState) {
        // Every state is forwarded, so repeated statuses are not filtered out here.
        collector.emit(value.userStatus)
    }
}
