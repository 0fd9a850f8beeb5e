package rs.lib.mp.math

import rs.lib.mp.ValueRange

object MathUtil {
    /** The value held within min..max. */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value
}

/** The value at fraction f of the range: its start at 0, its end at 1. */
fun valueInRange(range: ValueRange, f: Float): Float = range.start + (range.end - range.start) * f
