package yo.weather.ui.mp.w;

/**
 * A row with a title (its label), an optional summary and, for stations, the weather there (null
 * while it loads).
 */
public class SummaryItem extends StationItem {
    private final String summary;
    private final WeatherInfo weather;

    public SummaryItem(ItemType type, String title, String summary, WeatherInfo weather) {
        super(type, title);
        this.summary = summary;
        this.weather = weather;
    }

    public final String getTitle() {
        return this.getLabel();
    }

    public final String getSummary() {
        return this.summary;
    }

    public final WeatherInfo getWeather() {
        return this.weather;
    }
}
