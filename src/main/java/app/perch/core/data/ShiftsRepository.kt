/*
 * Exposes shift state as an observable flow. No write operations are declared.
 */
package app.perch.core.data

import app.perch.core.model.ShiftsState

import kotlinx.coroutines.flow.Flow

interface ShiftsRepository {
    fun state(): Flow<ShiftsState>
}
