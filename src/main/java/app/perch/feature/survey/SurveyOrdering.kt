package app.perch.feature.survey

import java.util.Locale

// Topological order of the questions; ties are broken by a seeded rank, then by source position.
// Falls back to the given order on duplicate ids or dependency cycles.
internal fun deterministicQuestionOrder(
    ids: List<String>,
    dependencies: List<Pair<String, String>>,
    attemptSeed: String,
): List<String> {
    if (ids.size < 2) return ids

    val sourceIndex = ids.withIndex().associate { it.value to it.index }
    // associate keeps one entry per key, so a shorter map means duplicate ids.
    if (sourceIndex.size != ids.size) return ids

    val dependents = ids.associateWithTo(linkedMapOf()) { mutableSetOf<String>() }
    val dependencyCount = ids.associateWithTo(linkedMapOf()) { 0 }
    dependencies.forEach { (sourceId, dependentId) ->
        if (sourceId == dependentId || sourceId !in sourceIndex || dependentId !in sourceIndex) return@forEach
        // A repeated edge counts once toward its dependent.
        if (dependents.getValue(sourceId).add(dependentId)) {
            dependencyCount[dependentId] = dependencyCount.getValue(dependentId) + 1
        }
    }

    val ready = ids.filterTo(mutableListOf()) { dependencyCount.getValue(it) == 0 }
    val ordered = ArrayList<String>(ids.size)
    while (ready.isNotEmpty()) {
        // Equal ranks fall back to source position, favouring the earlier question.
        val next = ready.minWithOrNull(
            compareBy<String> { stableRank(attemptSeed, it) }
                .then { left, right -> sourceIndex.getValue(left).compareTo(sourceIndex.getValue(right)) },
        ) ?: break
        ready.remove(next)
        ordered.add(next)

        dependents.getValue(next).forEach { dependent ->
            dependencyCount[dependent] = dependencyCount.getValue(dependent) - 1
            if (dependencyCount.getValue(dependent) == 0) ready.add(dependent)
        }
    }

    // Cycle members never reach a zero count, so the ordering comes up short.
    return ordered.takeIf { it.size == ids.size } ?: ids
}

// Shuffles option indices by a seeded rank; options matched by keepLast stay at the end in their original order.
internal fun deterministicOptionOrder(
    values: List<String>,
    questionId: String,
    attemptSeed: String,
    keepLast: (String) -> Boolean = ::isOtherOption,
): List<Int> {
    if (values.size < 2) return values.indices.toList()
    val (regular, kept) = values.indices.partition { !keepLast(values[it]) }
    // Seeding with the question id gives each question its own shuffle.
    return regular
        .sortedWith(compareBy<Int> { stableRank("$attemptSeed|$questionId", it.toString()) }.thenBy { it })
        .plus(kept)
}

private fun isOtherOption(value: String): Boolean {
    // Only leading whitespace is trimmed; "Other (specify)" matches, "Otherwise" does not.
    val normalized = value.trimStart().lowercase(Locale.ROOT)
    return normalized == "другое" ||
        normalized.startsWith("другое ") ||
        normalized == "other" ||
        normalized.startsWith("other ")
}

// 32-bit FNV-1a hash of seed and value.
private fun stableRank(seed: String, value: String): UInt {
    // The NUL separator keeps ("ab","c") and ("a","bc") apart; UInt multiplication wraps modulo
    // 2^32.
    var hash = 2166136261u
    (seed + "\u0000" + value).forEach { character ->
        hash = hash xor character.code.toUInt()
        hash *= 16777619u
    }
    return hash
}
