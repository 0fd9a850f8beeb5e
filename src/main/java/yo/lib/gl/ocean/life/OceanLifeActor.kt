/*
 * An abstract ocean actor built from a sprite symbol. At construction it picks a random direction
 * and takes its worldZ from depth, its signed speed from info.speed and its scale from its
 * measured width. Stage add and stage remove attach and detach a context listener and a reflection
 * state. startWakeScript runs WakeScript: each tick it moves worldX by vx, bobs and tilts the
 * content from elapsed time and wind, and can feed a ripple wakepoint. After the first tap,
 * motionStyle selects a timed reaction that ends the script.
 */
package yo.lib.gl.ocean.life

import lib.stage.actor.script.ActorScript
import lib.stage.actor.script.Script
import rs.lib.mp.Platform
import rs.lib.mp.ValueRange
import rs.lib.mp.display.Container
import rs.lib.mp.display.MotionEvent
import rs.lib.mp.display.Point
import rs.lib.mp.display.Rectangle
import rs.lib.mp.display.Sprite2D
import rs.lib.mp.display.measureSize
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.math.MathUtil
import rs.lib.mp.math.valueInRange
import yo.lib.core.landscape.scene.context.LandscapeContextDelta
import yo.lib.core.landscape.scene.context.LightUtil
import yo.lib.core.landscape.scene.view.WaterReflection
import yo.lib.core.landscape.scene.view.WaterReflection.ReflectionState
import yo.lib.gl.effects.water.real.WaterLayer
import yo.lib.gl.stage.landscape.LandscapeActor
import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

abstract class OceanLifeActor(val oceanLife: OceanLife, symbolName: String, val info: Params) :
        LandscapeActor(oceanLife.view, checkNotNull(oceanLife.spriteTree.buildSymbol(symbolName))) {

    /**
     * Assigned only in doStageAdded, so doStageRemoved and any earlier read depend on that call
     * having happened first.
     */
    lateinit var reflection: ReflectionState
    private var wakeScript: Script? = null

    // 2, 3 and 4 pick the reaction to a tap, any other value just ends the wake script
    var motionStyle = 1
    protected var soundName = "yolib/police_radio"
    /**
     * This and yAmplitude scale the bobbing in WakeScript; at the default 0 the content neither
     * tilts nor moves up and down with the waves.
     */
    var rotationAmplitude = 0f
    var yAmplitude = 0f
    /**
     * Applied to milliseconds, so at 0.005 the wave phase advances one radian every 200 ms.
     */
    var waveFrequency = 0.005f
    var wakepointEnabled = true
    var baseVelocity = 0f
        private set
    /**
     * Set from Platform.getTime on the first tap; WakeScript measures reaction time from it.
     */
    var startTime:Long = 0 // в мс
        private set

    /**
     * Set by the first tap and never cleared here, so later taps are ignored.
     */
    private var touched = false
    /**
     * -1 when the tap lands left of the actor's origin on screen, 1 otherwise; it flips the roll
     * direction in styles 3 and 4.
     */
    private var touchSide = -1
    /**
     * Cached so getScale can report it and setScale can skip repeated values.
     */
    private var scaleFactor = 1f

    private var light: Sprite2D?
    private val body: Sprite2D

    init {
        light = (content as Container).getChildByNameOrNull("light")
        // Falls back to the whole content when there is no child named "body", so lighting then
        // tints everything.
        body = (content as Container).getChildByNameOrNull("body") ?: content
        isInteractive = true
        isZOrderUpdateEnabled = true
        worldY = 0f
        worldZ = valueInRange(info.zRange, info.depth)
        direction = if (Random.nextBoolean()) 1 else 2

        // Speed is in units per second, because WakeScript adds vx*dt/1000 with dt in ms. For
        // example, speed 10 gives 15, negated when directionSign is negative. baseVelocity keeps
        // this signed value for the tap reactions.
        vx = info.speed * 1.5000001f * directionSign
        baseVelocity = vx

        val size = Point()
        measureSize(content, size)
        // Normalises the measured width to 20 units before info.scale. For example, width 100
        // gives m=0.2, and with info.scale 3 the scale becomes about 0.9.
        val m = 20f / size.x
        scale = m * info.scale * 1.5000001f
    }

    private val landscapeReflection: WaterReflection
        get() = (oceanLife.landscape as OceanLandscape).reflection

    private fun onLandscapeContextChange(e: DeltaEvent?) {
        // A null event throws here.
        val delta = checkNotNull(e).delta as LandscapeContextDelta
        // Only medium or light changes trigger relighting, but subclasses still receive every
        // change through onContextChanged.
        if (delta.medium || delta.light) {
            updateLight()
        }
        onContextChanged(e)
    }

    protected open fun onContextChanged(e:DeltaEvent) {

    }

    override fun doMotion(e: MotionEvent) {
        super.doMotion(e)
        e.isConsumed = true
        // type 0 plays the sound, type 1 starts the reaction to a tap
        when (e.type) {
            0 -> {
                val player = checkNotNull(landscapeView.context.getPlayer())
                // Pan goes from -1 at the left edge to 1 at the right: screenX 300 of width 1200
                // gives -0.5.
                player.playSound(soundName, 0.2f, screenX.toFloat()/landscapeView.width * 2 - 1)
            }
            1 -> {
                if (!touched) {
                    touched = true
                    val point = Point()
                    // Converts the actor's origin to global coordinates so the tap x can be
                    // compared against it.
                    this.localToGlobal(point, point)
                    touchSide = if (e.x < point.x) -1 else 1
                    startTime = Platform.getTime()
                }
            }
        }
    }

    override fun doStageAdded() {
        super.doStageAdded()
        updateLight()
        // Bound references to the same receiver and function compare equal, which lets
        // doStageRemoved remove this listener.
        context.onChange.add(this::onLandscapeContextChange)
        reflection = ReflectionState(this)
        landscapeReflection.addState(reflection)
    }

    override fun doStageRemoved() {
        // Undoes doStageAdded's registrations.
        landscapeReflection.removeState(reflection)
        context.onChange.remove(this::onLandscapeContextChange)
        super.doStageRemoved()
    }

    final override fun getScale(): Float = scaleFactor

    public fun getScreenFraction(): Float {
        // For example, screenX 300 of width 1200 gives 0.25 for direction 2 and 0.75 otherwise.
        var fraction = screenX / landscapeView.width
        if (direction != 2) fraction = 1 - fraction
        return fraction
    }

    final override fun setScale(v: Float) {
        if (scaleFactor == v) return
        scaleFactor = v
        super.setScale(v)
        autoSizeAndHitArea()
        // A square with a side twice the larger dimension, offset up and left. For example, width
        // 40 and height 20 give size 80 and the rect (-40, -80, 80, 80).
        val size = Math.max(width*2, height*2)
        val offset = -size
        clipRect = Rectangle(offset/2, offset, size, size)
    }

    protected open fun updateLight() {
        // The light child shows only while the daylight is dark.
        light?.visible = context.daylight.isDark()
        // The transform is requested, adjusted by depth (worldZ), then applied back to body.
        var colorTransform = body.requestColorTransform()
        LightUtil.applyLight(context, colorTransform, worldZ)
        body.applyColorTransform()
    }

    open fun moveToEdge(main:Boolean) {
        // The main placement puts the actor just off-screen at the edge matching its direction;
        // the other places it at a random x across the screen.
        if (main) {
            if (direction == 2) {
                val point = Point(0f, 0f)
                screenX = oceanLife.container.globalToLocal(point, point).x
                worldX -= width / 2
            }
            else {
                val point = Point(context.screen.getWidth(), 0f)
                screenX = oceanLife.container.globalToLocal(point, point).x
                worldX += width / 2
            }
        } else {
            val point = Point(context.screen.getWidth() * Random.nextFloat(), 0f)
            screenX = oceanLife.container.globalToLocal(point, point).x
        }
    }

    fun startWakeScript() {
        val wakeScript = WakeScript(this)
        wakeScript.startX = 0f
        wakeScript.endX = landscapeView.width
        // A cancelled script skips exited(); only a natural finish (leaving the bounds or a
        // completed reaction) calls it.
        wakeScript.setOnFinishCallbackFun { o: Any? ->
            if (wakeScript.isCancelled) return@setOnFinishCallbackFun
            exited()
        }
        runScript(wakeScript)
        this.wakeScript = wakeScript
    }

    class WakeScript(private val vessel: OceanLifeActor) : ActorScript(vessel) {

        private val ripple = vessel.oceanLife.getWater().getInteractiveTouch()
        private var wakepointId = -1
        private var startY = 0f
        private var startTimeMs = 0L

        override fun doFinish() {
            super.doFinish()
            if (vessel.wakepointEnabled) {
                ripple.unregisterWakepoint(wakepointId)
            }
        }

        override fun doStart() {
            super.doStart()
            // The bobbing is computed from this base on every tick rather than accumulated.
            startY = actor.content.y
            startTimeMs = Platform.getTime()
            if (vessel.wakepointEnabled) {
                wakepointId = ripple.registerWakepoint()
            }
        }

        override fun doTick(dt: Long) {
            val context = vessel.context
            val weather = context.getWeather().current
            val windSpeed = weather.wind.getSpeed()
            // Infinite or NaN wind is treated as calm.
            val windF = if (windSpeed.isInfinite() || windSpeed.isNaN()) 0f else WaterLayer.normalizeWindSpeed(weather.wind.getSpeed())
            val t = Platform.getTime()
            val t2 = t - startTimeMs

            // Sets a floor so the actor still bobs in calm water: windF 0 gives 0.1, and windF 0.6
            // gives 0.3.
            val amplitudeF = Math.max(0.1f, windF * 0.5f)

            actor.worldX += actor.vx * dt / 1000
            // Crossing 0 or the view width clamps the position and ends the script.
            if (actor.worldX > endX || actor.worldX < startX) {
                actor.worldX = MathUtil.clamp(actor.worldX, startX, endX)
                finish()
                return
            }
            var t3 = t2 * vessel.waveFrequency
            val sinValue1 = sin(t3 + cos(t3) * 0.2f)

            // Rotation lags the bob by 0.4π so the tilt and the rise do not peak together.
            var t4 = t2 * vessel.waveFrequency + 0.4f * PI.toFloat()
            val sinValue2 = sin(t4 + cos(t4) * 0.2f)

            // Unscaled height, so the bob amplitude does not depend on the current scale.
            val height = actor.height / actor.scale
            actor.content.y = startY - sinValue1 * height * amplitudeF * vessel.yAmplitude
            actor.content.y -= height * vessel.info.bobHeight


            actor.content.rotation = -sinValue2 * PI.toFloat() * 0.1f * amplitudeF * vessel.rotationAmplitude

            if (vessel.touched) {
                // Seconds since the tap, shadowing the millisecond clock.
                val t = (t - vessel.startTime) * 0.001f

                when (vessel.motionStyle) {
                    // Completes after 4 s. At tn=1, y has grown by 1.8 times the scaled height,
                    // and vx falls linearly from baseVelocity to 0.
                    2 -> {
                        var tn = t / 4
                        actor.content.y += (0.3f * tn + 1.5f * tn.pow(4)) * actor.height
                        actor.content.rotation += tn.pow(3) * PI.toFloat() * 1.0f
                        actor.vx = vessel.baseVelocity * (1f - tn)
                        if (tn > 1f) {
                            finish()
                            return
                        }
                    }
                    // Completes after 12 s, uses the unscaled height, and rolls toward the tapped
                    // side relative to the travel direction.
                    4 -> {
                        var tn = t / 12
                        actor.content.y += (0.3f * tn + 1.8f * tn.pow(3)) * height
                        actor.content.rotation += tn.pow(3) * PI.toFloat() * 1.0f * vessel.touchSide * actor.directionSign
                        actor.vx = vessel.baseVelocity * (1f - tn)
                        if (tn > 1f) {
                            finish()
                            return
                        }
                    }
                    3 -> {
                        // Larger actors take longer: info.scale 21 gives friction 1.5 and a 9 s
                        // reaction; any scale of 14 or less gives 6 s.
                        val friction = MathUtil.clamp(vessel.info.scale / 14f, 1f, 2f)
                        var tn = t / (6 * friction)
                        actor.content.y += tn.pow(3) * 1f * actor.height
                        actor.content.rotation += tn.pow(2) * PI.toFloat() * 1.5f * vessel.touchSide * actor.directionSign
                        // Keeps the speed magnitude of baseVelocity but the sign of the actor's
                        // directionSign.
                        actor.vx = 1 * vessel.baseVelocity.absoluteValue * (1f - tn) * vessel.directionSign
                        if (tn > 1f) {
                            finish()
                            return
                        }
                    }
                    else -> {
                        finish()
                        return
                    }
                }
            }

            if (vessel.wakepointEnabled) {
                // Screen position is normalised to 0..1 of the landscape view before it is passed
                // to the ripple.
                val screenPos = Point(actor.screenX, actor.screenY)
                screenPos.x /= vessel.oceanLife.getWater().getLandscapeView().width
                screenPos.y /= vessel.oceanLife.getWater().getLandscapeView().height
                ripple.onTouch(vessel.oceanLife.getWater(), screenPos, wakepointId)
            }
        }
    }

    companion object {

        open class Params (
                val startOffset:Float,
                val speed:Float,
                val zRange: ValueRange,
                val depth: Float,
                val scale:Int,
                val lane:Int,
                val bobHeight: Float)

    }


}
