// Stand-in of the app's landscape engine: its display objects, holding only what OceanLifeActor
// and WakeScript call, with the state the actor reads and writes. Kotlin, as measureSize is a
// top-level function.
package rs.lib.mp.display

class Point(var x: Float = 0f, var y: Float = 0f)

class Rectangle(val x: Float, val y: Float, val width: Float, val height: Float)

/** Type 0 is a touch, 1 a tap; x is global. */
class MotionEvent(val type: Int, val x: Float) {
    var isConsumed = false
}

/** width and height are the size that measureSize reports. */
open class Sprite2D(var width: Float = 0f, var height: Float = 0f) {
    var visible = true
    var x = 0f
    var y = 0f
    var rotation = 0f

    /** The last colour transform applied: red, green and blue multipliers. */
    var colorTransform: FloatArray? = null
        private set
    private var requested: FloatArray? = null

    fun requestColorTransform(): FloatArray = floatArrayOf(1f, 1f, 1f).also { requested = it }

    fun applyColorTransform() {
        colorTransform = requested
    }
}

class Container(width: Float = 0f, height: Float = 0f) : Sprite2D(width, height) {
    val children = HashMap<String, Sprite2D>()

    fun getChildByNameOrNull(name: String): Sprite2D? = children[name]

    fun globalToLocal(p: Point, out: Point): Point {
        out.x = p.x - x
        out.y = p.y - y
        return out
    }
}

fun measureSize(o: Sprite2D, out: Point): Point {
    out.x = o.width
    out.y = o.height
    return out
}
