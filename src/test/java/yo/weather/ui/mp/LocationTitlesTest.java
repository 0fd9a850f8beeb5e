/*
 * Checks how LocationTitles derives a label, title, subtitle and title-with-forecast from a
 * LocationInfo, which holds an optional station and provider ids under the keys "current" and
 * "forecast". Each case builds a LocationInfo through titles() and compares all four texts at once
 * in assertTitles. The selected current provider is process-wide state, so selectDefault clears it
 * after every test.
 */
package yo.weather.ui.mp;

import static org.junit.Assert.assertEquals;

import app.host.model.options.provider.WeatherProviders;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.StationInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationTitlesTest {
    @After
    public void selectDefault() {
        // withoutStationProvidersOrDefaultNameIt sets "metar" as the selected current provider, so
        // clearing it here keeps that choice out of the other tests.
        WeatherProviders.setSelectedProviderId("current", null);
    }

    private static LocationTitles titles(StationInfo station, String current, String forecast) {
        Map<String, String> ids = new HashMap<>();
        ids.put("current", current);
        ids.put("forecast", forecast);
        return new LocationTitles(new LocationInfo(station, ids));
    }

    private static void assertTitles(String label, String title, String subtitle, String withForecast, LocationTitles t) {
        assertEquals(label, t.getLabel().toString());
        assertEquals(title, t.getTitle().toString());
        assertEquals(subtitle, t.getSubtitle().toString());
        assertEquals(withForecast, t.getTitleWithForecast().toString());
    }

    @Test
    public void aStationNamesTheSource() {
        // A station's name fills the label, title and subtitle whatever the provider ids are; only
        // the forecast provider is appended after " / ".
        assertTitles("Berlin Tegel", "Berlin Tegel", "Berlin Tegel", "Berlin Tegel / ICON",
                titles(new StationInfo("EDDT", "Berlin Tegel"), "gfs", "icon"));
    }

    @Test
    public void withoutStationProvidersOrDefaultNameIt() {
        // With no ids at all, the label is "GFS" while the title and subtitle read "Default".
        assertTitles("GFS", "Default", "Default", "Default", titles(null, null, null));
        assertTitles("METAR", "METAR", "Default", "METAR / Default", titles(null, "metar", null));
        assertTitles("GFS", "Default", "Default", "Default / ICON", titles(null, null, "icon"));
        // A provider that does not serve current weather has no label; an unknown one no name.
        assertTitles("", "ICON", "Default", "ICON / ", titles(null, "icon", "none"));
        // With no current id given, the subtitle follows the selected current provider, so it
        // reads "METAR" rather than "Default".
        WeatherProviders.setSelectedProviderId("current", "metar");
        assertEquals("METAR", titles(null, null, null).getSubtitle().toString());
    }
}
