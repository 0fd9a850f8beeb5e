/*
 * Integer color resource ids used when styling header rows and their icons.
 */
package yo.weather.ui.mp;

public final class ColorRes {
    public static final int accentColor = 2131099732;
    public static final int textColor = 2131100029;
}
