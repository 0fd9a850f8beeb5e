package yo.weather.ui.mp.w;

/**
 * A weather-station row: its region (bold when it is the current one), its distance in km (NaN
 * for none), whether the licence locks it and whether it is night there.
 */
public final class StationInfoItem extends SummaryItem {
    private final String region;
    private final boolean isCurrent;
    private final float distance;
    private final boolean isLocked;
    private final boolean isNight;

    public StationInfoItem(String title, String summary, WeatherInfo weather, String region, boolean isCurrent, float distance, boolean isLocked, boolean isNight) {
        super(ItemType.TYPE_STATION, title, summary, weather);
        this.region = region;
        this.isCurrent = isCurrent;
        this.distance = distance;
        this.isLocked = isLocked;
        this.isNight = isNight;
    }

    public final String getRegion() {
        return this.region;
    }

    public final boolean isCurrent() {
        return this.isCurrent;
    }

    public final float getDistance() {
        return this.distance;
    }

    public final boolean isLocked() {
        return this.isLocked;
    }

    public final boolean isNight() {
        return this.isNight;
    }
}
