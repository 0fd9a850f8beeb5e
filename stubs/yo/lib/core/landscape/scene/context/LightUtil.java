// Stand-in of the app's landscape engine: its lighting, holding only what OceanLifeActor calls.
package yo.lib.core.landscape.scene.context;

public final class LightUtil {
    private LightUtil() {
    }

    /** Night dims the colour transform to 0.4 of the day's, whatever the depth z. */
    public static void applyLight(LandscapeContext context, float[] ct, float z) {
        float f = context.daylight.isDark() ? 0.4f : 1f;
        ct[0] = ct[1] = ct[2] = f;
    }
}
