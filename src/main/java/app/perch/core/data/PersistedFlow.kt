package app.perch.core.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** The shared [Json] for persisted snapshots: tolerant of unknown keys, writes defaults. */
val persistedJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

/**
 * The shared persistence + hydration mechanics for any repository data
 * seam backed by [StateStore].
 *
 * The initial value is decoded from the snapshot stored under [key]. The
 * [seed] closure runs (synchronously, inside the constructor) when there
 * is no [store], no snapshot in it, or the snapshot fails to decode and
 * [strictDecoding] is off.
 *
 * [StateStore] is synchronous, so every snapshot load/save here is a plain
 * `store.load`/`store.save` call resolved inline, not a suspend point.
 * Each mutating call publishes the new value to [backing] and saves it to
 * [store]; the order depends on [publishAfterPersist].
 */
class PersistedFlow<T>(
    private val store: StateStore?,
    private val key: String,
    private val serializer: KSerializer<T>,
    private val json: Json = persistedJson,
    /** When `true`, an undecodable snapshot throws out of the constructor
     * instead of falling back to [seed]. */
    private val strictDecoding: Boolean = false,
    /** When `true`, writes persist the snapshot *before* publishing to
     * [backing], so a failed save leaves the in-memory value unchanged.
     * Otherwise a write is published first and then persisted. */
    private val publishAfterPersist: Boolean = false,
    seed: () -> T
) {
    private val backing: MutableStateFlow<T>

    init {
        // Loading runs inline on the constructing thread; a null load means no snapshot and goes
        // straight to seed.
        val loaded = store?.load(key)
        backing = MutableStateFlow(
            if (loaded == null) {
                seed()
            } else {
                val decoded = if (strictDecoding) {
                    // Decode failures propagate out of the constructor.
                    json.decodeFromString(serializer, loaded)
                } else {
                    // A corrupt snapshot is replaced by the seed only in memory; the store keeps
                    // it until the next write.
                    runCatching { json.decodeFromString(serializer, loaded) }.getOrNull()
                }
                decoded ?: seed()
            }
        )
    }

    val flow: StateFlow<T> get() = backing
    var value: T
        get() = backing.value
        set(v) {
            if (publishAfterPersist) {
                persist(v)
                // Publish follows persist, so a throwing save leaves the old value visible.
                backing.value = v
                return
            }
            // Published before saving: if the save throws, memory holds v but the store does not.
            backing.value = v
            persistLatest(v)
        }

    /** Updates the current value via [transform]. When
     * [publishAfterPersist] is set, this is a plain read-transform-persist-publish
     * without retry; otherwise the transform is retried in a
     * compare-and-set loop and the latest value is persisted afterwards. */
    fun update(transform: (T) -> T) {
        if (publishAfterPersist) {
            val next = transform(backing.value)
            persist(next)
            backing.value = next
            return
        }
        var current: T
        var next: T
        // Under contention the transform can run several times, so it must not have side effects.
        do {
            current = backing.value
            next = transform(current)
        } while (!backing.compareAndSet(current, next))
        persistLatest(next)
    }

    /** Sets the value to [update] only if it currently equals [expect].
     * Under [publishAfterPersist] the snapshot is persisted before the
     * compare-and-set; otherwise it is persisted only when the
     * compare-and-set succeeds. */
    fun compareAndSet(expect: T, update: T): Boolean {
        if (publishAfterPersist) {
            // Returns before saving when the expected value is already stale.
            if (backing.value != expect) return false
            persist(update)
            return backing.compareAndSet(expect, update)
        }
        val updated = backing.compareAndSet(expect, update)
        if (updated) persistLatest(update)
        return updated
    }

    /**
     * Does nothing without a store; encoding errors propagate to the caller.
     */
    private fun persist(v: T) = store?.save(key, json.encodeToString(serializer, v))

    /** Persists [initial], then keeps persisting the current published
     * value until it stops changing, so the store ends up holding the
     * latest value. */
    private fun persistLatest(initial: T) {
        if (store == null) return
        var saved = initial
        // Another writer may publish during a save, e.g. A is saved while B lands, so the loop
        // then saves B. Stops once the saved value equals the published one.
        while (true) {
            persist(saved)
            val current = backing.value
            if (current == saved) return
            saved = current
        }
    }
}
