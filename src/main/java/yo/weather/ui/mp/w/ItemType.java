package yo.weather.ui.mp.w;

/**
 * The kinds of rows in the station list.
 */
public enum ItemType {
    TYPE_PROVIDER,
    TYPE_STATION,
    TYPE_LOADING,
    TYPE_ERROR,
    TYPE_HEADER,
    TYPE_ADD_CUSTOM_WEATHER_STATION;
}
