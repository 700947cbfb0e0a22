package perch.app.shared.generated.resources

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

import kotlinx.coroutines.test.runTest

import org.jetbrains.compose.resources.getString

class StringResourcesTest {
    /** Each accessor's slot must hold its own record, so an offset or size that is off fails here. */
    @Test
    fun everyAccessorReadsItsOwnRecordFromTheCvr() = runTest {
        val cvr = Res.readBytes("values/strings.commonMain.cvr")
        assertEquals(124, Res.allStringResources.size)
        for ((key, resource) in Res.allStringResources) {
            val item = resource.items.single()
            val record = cvr.copyOfRange(item.offset.toInt(), (item.offset + item.size).toInt()).decodeToString()
            assertTrue(record.startsWith("string|$key|"), "$key reads \"$record\"")
            assertTrue(getString(resource).isNotBlank(), key)
        }
    }
}
