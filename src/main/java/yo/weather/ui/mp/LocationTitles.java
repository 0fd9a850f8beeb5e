package yo.weather.ui.mp;

import android.text.SpannableStringBuilder;

import app.host.model.location.station.StationNames;
import app.host.model.options.provider.WeatherProviders;

import rs.lib.mp.locale.Localizer;

import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.StationInfo;

/**
 * Display text for a location's weather source. A station, when set, always wins over a provider
 * name.
 */
public final class LocationTitles {
    private final LocationInfo cityInfo;

    public LocationTitles(final LocationInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * A null id gives the localized "Default"; an id with no provider name gives an empty string.
     */
    private final String resolveName(final String s) {
        String b;
        if (s == null) {
            b = Localizer.localize("Default");
        }
        else {
            final String b2 = WeatherProviders.getProviderName(s);
            if (b2 == null) {
                b = "";
            }
            else {
                b = b2;
            }
        }
        return b;
    }

    public final CharSequence getLabel() {
        final StationInfo s = this.cityInfo.getStation();
        if (s == null) {
            final String n = this.cityInfo.getProviderId("current");
            // With no station, the provider label for "current" is shown, falling back to the
            // default provider id; an unknown label gives "".
            final String m2 = WeatherProviders.getProviderLabel("current", (n == null) ? WeatherProviders.getDefaultProviderId("current") : n);
            return m2 == null ? "" : m2;
        }
        return StationNames.formatName(s);
    }

    public final CharSequence getSubtitle() {
        // This uses the globally selected provider, not this location's; a station on the location
        // still overrides it.
        final String s = WeatherProviders.getSelectedProviderId("current");
        CharSequence b = Localizer.localize("Default");
        if (s != null) {
            final String l = WeatherProviders.getProviderName(s);
            b = l == null ? "" : l;
        }
        final StationInfo s2 = this.cityInfo.getStation();
        return s2 != null ? StationNames.formatName(s2) : b;
    }

    public final CharSequence getTitle() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String n = this.cityInfo.getProviderId("current");
        final StationInfo s = this.cityInfo.getStation();
        if (s != null) {
            builder.append(StationNames.formatName(s));
        }
        else {
            builder.append(this.resolveName(n));
        }
        return builder;
    }

    public final CharSequence getTitleWithForecast() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String n = this.cityInfo.getProviderId("current");
        final String n2 = this.cityInfo.getProviderId("forecast");
        // Plain "Default" only when there is no current provider, no forecast provider and no
        // station. Otherwise the title is followed by the forecast name, e.g. "X / Default" when
        // forecast is null.
        if (n == null && n2 == null && this.cityInfo.getStation() == null) {
            builder.append(Localizer.localize("Default"));
        }
        else {
            builder.append(this.getTitle());
            builder.append(" / ");
            builder.append(this.resolveName(n2));
        }
        return builder;
    }
}
