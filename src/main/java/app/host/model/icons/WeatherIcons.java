package app.host.model.icons;

import kotlin.jvm.internal.DefaultConstructorMarker;

import yo.app.R;

/**
 * The weather icons are the drawables weather_icon_0 to weather_icon_3, named by icon code. aapt
 * numbers drawables in the order of their names, so the icon of a code is the base id plus it.
 */
public final class WeatherIcons {
    public static final Companion Companion = new Companion(null);

    private WeatherIcons() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getBaseResId() {
            return R.drawable.weather_icon_0;
        }
    }
}
