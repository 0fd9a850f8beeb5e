package yo.weather.ui.mp.w;

/**
 * The weather a station row shows: a temperature text (blank for none) and an icon code, 0 to 3
 * (see WeatherIcons).
 */
public final class WeatherInfo {
    public final String temperature;
    public final int iconCode;

    public WeatherInfo(String temperature, int iconCode) {
        this.temperature = temperature;
        this.iconCode = iconCode;
    }
}
