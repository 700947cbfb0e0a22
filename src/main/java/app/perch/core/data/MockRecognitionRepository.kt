package app.perch.core.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MockRecognitionRepository(
    private val feedRepository: FeedRepository,
    override val monthlyBudget: Int = 100,
) : RecognitionRepository {

    private val remaining = MutableStateFlow(monthlyBudget)

    override fun budget(): Flow<Int> = remaining

    override suspend fun send(recipientName: String, value: String, text: String, points: Int) {
        // This clamps to 0..remaining. With 30 left, a 50-point send spends 30. The post is still
        // published when nothing is spent.
        val spend = points.coerceIn(0, remaining.value)
        // Atomic decrement so concurrent sends can't both spend the same budget.
        while (true) {
            val current = remaining.value
            // The budget may have dropped below spend since it was read, so this floors at 0.
            val next = (current - spend).coerceAtLeast(0)
            if (remaining.compareAndSet(current, next)) break
        }
        // Publishing the post is delegated to the feed repository.
        feedRepository.publishRecognition(recipientName, value, text)
    }
}
