/*
 * Reads the compiled string table directly and checks it against the generated accessors: both
 * must have the same keys, and each accessor must load the non-blank text stored under its key.
 */
package perch.app.shared.generated.resources

import java.util.Base64

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

import kotlinx.coroutines.test.runTest

import org.jetbrains.compose.resources.getString

class StringResourcesTest {
    /** Each accessor's slot must hold its own record, so an offset or size that is off fails here. */
    @Test
    fun everyAccessorReadsItsOwnRecordFromTheCvr() = runTest {
        // Each "string|" line holds a key and its Base64 text, so splitting it on '|' gives both.
        val records = Res.readBytes("values/strings.commonMain.cvr").decodeToString().lines()
            .filter { it.startsWith("string|") }
            .associate { line -> line.split('|').let { it[1] to Base64.getDecoder().decode(it[2]).decodeToString() } }
        assertEquals(records.keys, Res.allStringResources.keys)
        for ((key, resource) in Res.allStringResources) {
            val text = getString(resource)
            assertEquals(records.getValue(key), text, key)
            assertTrue(text.isNotBlank(), key)
        }
    }
}
