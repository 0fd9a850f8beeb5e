/*
 * Integer dimension resource ids used for header row and icon padding.
 */
package yo.weather.ui.mp;

public final class DimenRes {
    public static final int paddingLarge = 2131165423;
    public static final int paddingMedium = 2131166076;
    public static final int paddingSmall = 2131165293;
}
