/*
 * Checks an ocean boat actor's motion, wake, bobbing, tap reactions and lighting against a
 * landscape context 800 units wide. actor() places a 40 by 20 symbol on stage at x 600 with its
 * wake script running, and overrides onContextChanged so heard records every context change the
 * actor receives. tick() advances Robolectric's system clock by the same milliseconds it passes to
 * the actor, keeping clock-based scripts in step with frame time.
 */
package yo.lib.gl.ocean.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import rs.lib.mp.ValueRange;
import rs.lib.mp.display.Container;
import rs.lib.mp.display.MotionEvent;
import rs.lib.mp.display.Sprite2D;
import rs.lib.mp.event.DeltaEvent;
import yo.lib.core.landscape.scene.context.LandscapeContext;
import yo.lib.core.landscape.scene.context.LandscapeContextDelta;
import yo.lib.gl.effects.water.real.WaterLayer;
import yo.lib.gl.stage.landscape.LandscapeView;

@RunWith(RobolectricTestRunner.class)
public class OceanLifeActorTest {
    private final LandscapeContext context = new LandscapeContext(800);
    private final OceanLife life = new OceanLife(new LandscapeView(context, 800, 400));
    private final List<DeltaEvent> heard = new ArrayList<>();

    /** An actor with a 40 x 20 symbol, on stage at x 600, its wake script started. */
    private OceanLifeActor actor(int style) {
        Container boat = new Container(40, 20);
        boat.getChildren().put("light", new Sprite2D());
        life.spriteTree.symbols.put("boat", boat);
        OceanLifeActor a = new OceanLifeActor(life, "boat",
                new OceanLifeActor.Companion.Params(0, 10, new ValueRange(100, 500), 0.5f, 3, 0, 0)) {
            @Override
            protected void onContextChanged(DeltaEvent e) {
                heard.add(e);
            }
        };
        a.setMotionStyle(style);
        a.doStageAdded();
        a.worldX = 600;
        a.startWakeScript();
        return a;
    }

    private static void tick(OceanLifeActor a, long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        a.tick(ms);
    }

    @Test
    public void sailsToTheEdgeAndExits() {
        OceanLifeActor a = actor(1);
        // Direction can go either way, so expectations are written with its sign.
        int sign = a.getDirectionSign();
        assertEquals(2.25f, a.getScale(), 1e-6);
        assertEquals(15f * sign, a.vx, 1e-5);
        assertEquals(300f, a.worldZ, 0);
        // Being on stage adds one reflection state and one wake point.
        WaterLayer.InteractiveTouch ripple = life.getWater().getInteractiveTouch();
        assertEquals(1, life.landscape.reflection.states.size());
        assertEquals(1, ripple.wakepoints.size());

        // A tap makes the context's player play police_radio panned at 0.5.
        a.doMotion(new MotionEvent(0, 0));
        assertEquals("yolib/police_radio", context.getPlayer().sound);
        assertEquals(0.5f, context.getPlayer().pan, 1e-6);

        tick(a, 1000);
        // At 15 units per second one second moves the boat 15; the ripple x is worldX divided by
        // the 800 width.
        assertEquals(600 + 15f * sign, a.worldX, 1e-4);
        assertEquals(a.worldX / 800, ripple.point.getX(), 1e-6);
        assertTrue(ripple.wakepoints.contains(ripple.pointId));

        // From x 600 the edge is 200 units away to the right or 600 to the left, about 14 or 40
        // seconds, so 60 ticks is enough.
        for (int i = 0; i < 60 && !a.isExited; i++) tick(a, 1000);
        float edge = sign > 0 ? 800 : 0;
        assertTrue(a.isExited);
        assertEquals(edge, a.worldX, 0);
        // Exiting clamps worldX to the edge and clears the wake points; later ticks leave it
        // there.
        assertTrue(ripple.wakepoints.isEmpty());
        tick(a, 1000);
        assertEquals(edge, a.worldX, 0);
    }

    @Test
    public void bobsAndRollsMoreInWindThanInCalm() {
        OceanLifeActor a = actor(1);
        a.setYAmplitude(1);
        a.setRotationAmplitude(1);
        LandscapeContext.Wind wind = context.getWeather().current.wind;
        // NaN wind speed gives the calm baseline; speed 10 multiplies both vertical offset and
        // rotation by 5.
        wind.speed = Float.NaN;
        // tick(0) moves no time, so only the wind changes between the two readings.
        a.tick(0);
        float calmY = a.content.getY();
        float calmRotation = a.content.getRotation();
        assertTrue(calmY < 0 && calmRotation != 0);
        wind.speed = 10;
        a.tick(0);
        assertEquals(5 * calmY, a.content.getY(), 1e-4);
        assertEquals(5 * calmRotation, a.content.getRotation(), 1e-5);
    }

    @Test
    public void tapStartsItsReaction() {
        OceanLifeActor sinking = actor(2);
        sinking.doMotion(new MotionEvent(1, 0));
        // Style 2 stops and sinks: after eight 500 ms ticks (4 s) vx is 0 and content y is 1.8
        // times the height, and the ninth tick exits it.
        for (int i = 0; i < 8; i++) tick(sinking, 500);
        assertEquals(0f, sinking.vx, 0);
        assertEquals(1.8f * sinking.height, sinking.content.getY(), 1e-3);
        assertFalse(sinking.isExited);
        tick(sinking, 500);
        assertTrue(sinking.isExited);

        // Style 3 rolls towards the side away from the tap.
        OceanLifeActor left = actor(3);
        OceanLifeActor right = actor(3);
        // Taps at 500 and 700 fall on either side of the actors at 600, and the clock moves 3 s
        // without advancing frame time.
        left.doMotion(new MotionEvent(1, 500));
        right.doMotion(new MotionEvent(1, 700));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        left.tick(0);
        right.tick(0);
        assertTrue(left.content.getRotation() * left.getDirectionSign() < 0);
        assertTrue(right.content.getRotation() * right.getDirectionSign() > 0);

        OceanLifeActor other = actor(1);
        // Style 1 exits on the very next tick after a tap.
        other.doMotion(new MotionEvent(1, 0));
        other.tick(0);
        assertTrue(other.isExited);
    }

    @Test
    public void lightChangeRelightsUntilTakenOff() {
        OceanLifeActor a = actor(1);
        Sprite2D light = ((Container) a.content).getChildByNameOrNull("light");
        assertFalse(light.getVisible());
        context.daylight.dark = true;
        // Darkness alone, with no light flag in the delta, reaches the actor but leaves the light
        // off and the color at 1.
        context.change(new LandscapeContextDelta());
        assertFalse(light.getVisible());
        assertEquals(1f, a.content.getColorTransform()[0], 0);
        assertEquals(1, heard.size());

        LandscapeContextDelta lightDelta = new LandscapeContextDelta();
        lightDelta.light = true;
        // A delta flagged as light switches the light on and dims the first color component to
        // 0.4.
        context.change(lightDelta);
        assertTrue(light.getVisible());
        assertEquals(0.4f, a.content.getColorTransform()[0], 0);

        // After removal the reflection state is gone and changes are no longer heard, so the light
        // stays as it was.
        a.doStageRemoved();
        assertTrue(life.landscape.reflection.states.isEmpty());
        context.daylight.dark = false;
        context.change(lightDelta);
        assertTrue(light.getVisible());
        assertEquals(2, heard.size());
    }
}
