package app.perch.core.barcode

import kotlin.test.Test
import kotlin.test.assertEquals

class Code128Test {
    /**
     * "12345", worked by hand from the Code 128 table: START C (105), pairs 12 and 34 in set C,
     * CODE B (100) and '5' (21) for the odd digit; checksum (105 + 12·1 + 34·2 + 100·3 + 21·4)
     * mod 103 = 569 mod 103 = 54.
     */
    @Test
    fun encodesDigitPairsInSetCWithChecksumAndStop() {
        val expected = listOf(
            "211232", // START C
            "112232", // 12
            "131123", // 34
            "114131", // CODE B
            "213212", // '5'
            "311123", // checksum 54
            "2331112", // STOP
        ).joinToString("").map { it - '0' }

        assertEquals(expected, Code128.encodeDigits("12345"))
        assertEquals(6 * 11 + 13, expected.sum())
    }
}
