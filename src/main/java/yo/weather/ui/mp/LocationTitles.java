/*
 * Builds display strings for a location's weather source from its LocationInfo. A station name is
 * used when a station is set. Otherwise a provider name or label is used, with a localized
 * "Default" as the fallback. The getters differ in which "current" provider id they read, the
 * location's own or the app-wide selected one, and in how they fall back. An unknown provider name
 * becomes an empty string.
 */
package yo.weather.ui.mp;

import android.text.SpannableStringBuilder;

import app.host.model.location.station.StationNames;
import app.host.model.options.provider.WeatherProviders;

import rs.lib.mp.locale.Localizer;

import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.StationInfo;

public final class LocationTitles {
    private final LocationInfo cityInfo;

    public LocationTitles(final LocationInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * A null id gives the localized "Default", an id with no known provider name gives "", and any
     * other id gives its provider name.
     */
    private final String resolveName(final String providerId) {
        String name;
        if (providerId == null) {
            name = Localizer.localize("Default");
        }
        else {
            final String providerName = WeatherProviders.getProviderName(providerId);
            if (providerName == null) {
                name = "";
            }
            else {
                name = providerName;
            }
        }
        return name;
    }

    /**
     * Without a station, this uses the location's "current" provider id, or the default "current"
     * provider id when that is unset. A missing label yields "".
     */
    public final CharSequence getLabel() {
        final StationInfo station = this.cityInfo.getStation();
        if (station == null) {
            final String providerId = this.cityInfo.getProviderId("current");
            final String label = WeatherProviders.getProviderLabel("current", (providerId == null) ? WeatherProviders.getDefaultProviderId("current") : providerId);
            return label == null ? "" : label;
        }
        return StationNames.formatName(station);
    }

    /**
     * Reads the app-wide selected "current" provider, not the location's own. The provider name is
     * worked out even when a station is set, but the station name takes precedence.
     */
    public final CharSequence getSubtitle() {
        final String providerId = WeatherProviders.getSelectedProviderId("current");
        CharSequence name = Localizer.localize("Default");
        if (providerId != null) {
            final String providerName = WeatherProviders.getProviderName(providerId);
            name = providerName == null ? "" : providerName;
        }
        final StationInfo station = this.cityInfo.getStation();
        return station != null ? StationNames.formatName(station) : name;
    }

    /**
     * Returns a new builder holding the station name, or resolveName of the location's "current"
     * provider id. A null id gives the localized "Default".
     */
    public final CharSequence getTitle() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String providerId = this.cityInfo.getProviderId("current");
        final StationInfo station = this.cityInfo.getStation();
        if (station != null) {
            builder.append(StationNames.formatName(station));
        }
        else {
            builder.append(this.resolveName(providerId));
        }
        return builder;
    }

    public final CharSequence getTitleWithForecast() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String currentId = this.cityInfo.getProviderId("current");
        final String forecastId = this.cityInfo.getProviderId("forecast");
        // When nothing is set this gives a single "Default" instead of "Default / Default", which
        // getTitle plus resolveName(null) would produce.
        if (currentId == null && forecastId == null && this.cityInfo.getStation() == null) {
            builder.append(Localizer.localize("Default"));
        }
        else {
            builder.append(this.getTitle());
            builder.append(" / ");
            // A null forecast id adds "Default"; for example, a station with no forecast provider
            // gives "<station name> / Default".
            builder.append(this.resolveName(forecastId));
        }
        return builder;
    }
}
