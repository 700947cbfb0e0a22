package app.perch.core.barcode

/**
 * Code 128 encoder for numeric codes (badge numbers, order codes).
 *
 * Digit pairs go in code set C; an odd trailing digit is written in code set B after a CODE B
 * switch. Characters that are not digits are skipped.
 */
object Code128 {

    /** Bar/space widths (in modules, bar first) of the 107 symbol values; 106 is the stop pattern. */
    private val PATTERNS: Array<String> = arrayOf(
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232", "2331112",
    )

    private const val START_C = 105
    private const val CODE_B = 100
    private const val STOP = 106

    /**
     * Encodes the digits of [code] and returns the module widths of the whole symbol, alternating
     * bar, space, bar, … (start, data, checksum, stop), without quiet zones. An input without
     * digits gives an empty list.
     */
    fun encodeDigits(code: String): List<Int> {
        val digits = code.filter { it in '0'..'9' }
        if (digits.isEmpty()) return emptyList()
        val values = mutableListOf(START_C)
        var i = 0
        while (i + 1 < digits.length) {
            values += (digits[i] - '0') * 10 + (digits[i + 1] - '0')
            i += 2
        }
        if (i < digits.length) {
            // Code set B: value = ASCII - 32.
            values += CODE_B
            values += digits[i].code - 32
        }
        // Checksum: start value plus each data value times its position, mod 103.
        var sum = values[0]
        for (position in 1 until values.size) sum += values[position] * position
        values += sum % 103
        values += STOP
        return values.flatMap { value -> PATTERNS[value].map { it - '0' } }
    }
}
