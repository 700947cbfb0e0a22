/*
 * Keeps a points balance and a newest-first transaction list in one PersistedFlow, read through
 * points() and changed by trySpend, accrue and accrueOnce. Each write builds a new state with copy
 * and puts the new transaction in front of the old list. trySpend and accrueOnce read the value,
 * build a new state and retry through compareAndSet until no other write has come in between.
 */
package app.perch.core.data

import app.perch.core.model.PointsState
import app.perch.core.model.PointsTransaction
import kotlinx.coroutines.flow.Flow

/** Mock points repository. Optional [store] persists points and history. */
class MockPointsRepository(store: StateStore? = null) : PointsRepository {

    /**
     * The lambda gives the starting state, with a balance of 1,240 and four sample transactions.
     */
    private val state = PersistedFlow(store, key = "points", serializer = PointsState.serializer()) {
        PointsState(
            balance = 1_240,
            transactions = listOf(
                PointsTransaction("t1", "Курс «Электробезопасность»", 40, "28 июня"),
                PointsTransaction("t2", "Идея принята: маркировка тары", 200, "24 июня"),
                PointsTransaction("t3", "Худи из магазина", -990, "20 июня"),
                PointsTransaction("t4", "Признание от Олега", 30, "18 июня"),
            ),
        )
    }

    override fun points(): Flow<PointsState> = state.flow

    /**
     * Atomically deduct [amount]: only succeeds (and records a negative transaction)
     * if [amount] fits the current balance; returns false without mutating otherwise.
     * compareAndSet makes the check-and-deduct race-free under concurrent spends.
     */
    suspend fun trySpend(title: String, amount: Int): Boolean {
        require(amount >= 0) { "amount must be non-negative" }
        while (true) {
            val current = state.value
            // The check runs again on each retry against a fresh balance: with 1,240, spending 990
            // leaves 250, but spending 1,300 returns false.
            if (current.balance < amount) return false
            // The id joins the list size plus one with the negated amount, so spending 990 with
            // four transactions gives "t-5--990".
            val updated = current.copy(
                balance = current.balance - amount,
                transactions = listOf(
                    PointsTransaction(
                        id = "t-${current.transactions.size + 1}-${-amount}",
                        title = title,
                        amount = -amount,
                        dateLabel = "сегодня",
                    ),
                ) + current.transactions,
            )
            // A failed compareAndSet means another write changed the state, so the loop reads it
            // again and repeats the balance check.
            if (state.compareAndSet(current, updated)) return true
        }
    }

    override suspend fun accrue(title: String, amount: Int) {
        // The amount is added without a sign check, so a negative amount lowers the balance and
        // may take it below zero.
        state.update { current ->
            current.copy(
                balance = current.balance + amount,
                transactions = listOf(
                    PointsTransaction(
                        id = "t-${current.transactions.size + 1}-$amount",
                        title = title,
                        amount = amount,
                        dateLabel = "сегодня",
                    ),
                ) + current.transactions,
            )
        }
    }

    override suspend fun accrueOnce(transactionId: String, title: String, amount: Int) {
        while (true) {
            val current = state.value
            // A transaction id that is already in the list ends the call with no change, so repeat
            // calls with the same id add the amount only once.
            if (current.transactions.any { it.id == transactionId }) return
            val updated = current.copy(
                balance = current.balance + amount,
                transactions = listOf(
                    PointsTransaction(transactionId, title, amount, "сегодня"),
                ) + current.transactions,
            )
            // On a lost race the loop runs again, and the duplicate check then also sees the newer
            // transactions.
            if (state.compareAndSet(current, updated)) return
        }
    }
}
