package rs.lib.mp.color;

public final class ColorUtil {
    private ColorUtil() {
    }

    /**
     * An opaque ARGB colour from an RGB one.
     */
    public static final int toArgb(int rgb) {
        return 0xFF000000 | rgb;
    }
}
