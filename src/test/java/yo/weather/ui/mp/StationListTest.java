/*
 * Renders StationListAdapter rows in a real RecyclerView inside a Robolectric activity and checks
 * their text, spans, drawables, visibility, radio state and callbacks. show() builds the list,
 * routes every callback through note() into calls, sets the items and lays out once. Each test
 * then reads rows by adapter position through the view helpers, which need a layout pass after any
 * data change so that the view holders are bound again. The lock badge depends on the shared
 * Licenses instance, which lock() relocks after every test.
 */
package yo.weather.ui.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.host.model.options.Licenses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.weather.ui.mp.w.HeaderItem;
import yo.weather.ui.mp.w.ItemType;
import yo.weather.ui.mp.w.RetryItem;
import yo.weather.ui.mp.w.StationInfoItem;
import yo.weather.ui.mp.w.StationItem;
import yo.weather.ui.mp.w.SummaryItem;
import yo.weather.ui.mp.w.WeatherInfo;

@RunWith(RobolectricTestRunner.class)
public class StationListTest {
    /**
     * Records each callback as a string, in order, so a test can compare the whole sequence of
     * calls at once.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set by show(); every view helper reads from it, so show() must run before any of them.
     */
    private RecyclerView list;

    @After
    public void lock() {
        // Licenses is a shared singleton, and lockBadgeShowsOnlyWhileTheLicenceIsLocked unlocks
        // it, so later tests would otherwise start unlocked.
        Licenses.Companion.getInstance().setUnlocked(false);
    }

    private StationListAdapter show(StationItem... items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        StationListAdapter adapter = new StationListAdapter();
        // onItemSelected is assigned as a field while the other callbacks go through setters; the
        // lambdas return Unit because they implement Kotlin function types.
        adapter.onItemSelected = n -> note("selected " + n);
        adapter.setOnStationClick(n -> note("station " + n));
        adapter.setOnHeaderClick(h -> note("header " + h.getLabel()));
        adapter.setOnAddCustomClick(n -> note("add " + n));
        adapter.setOnRetry(() -> note("retry"));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setItems(Arrays.asList(items));
        // Without this pass no row has a view holder yet, and findViewHolderForAdapterPosition
        // would return null.
        layout();
        return adapter;
    }

    private Unit note(String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }

    private void layout() {
        // The exact 480 by 4000 size gives the list a fixed height, tall enough for the rows these
        // tests read to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private <T extends View> T view(int row, int id) {
        // Throws a NullPointerException if the row has not been laid out since the last data
        // change.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private String text(int row, int id) {
        return this.<TextView>view(row, id).getText().toString();
    }

    private boolean shown(int row, int id) {
        return view(row, id).getVisibility() == View.VISIBLE;
    }

    private boolean checked(int row) {
        return this.<RadioButton>view(row, R.id.radio).isChecked();
    }

    private String drawable(int row, int id) {
        ImageView image = view(row, id);
        // The shadow reports the resource id the drawable was loaded from, so a test can compare
        // entry names such as "weather_icon_2".
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static StationInfoItem station(String title, WeatherInfo weather, float km, boolean locked, boolean night) {
        // Every station shares the summary "Light rain" and the direction "North". A distance of
        // NaN drops the distance from the summary line, and locked and night pick the badge and
        // the background.
        return new StationInfoItem(title, "Light rain", weather, "North", true, km, locked, night);
    }

    private static boolean underlined(CharSequence s) {
        // Requires exactly one underline span over the whole text.
        return ((Spanned) s).getSpans(0, s.length(), UnderlineSpan.class).length == 1;
    }

    @Test
    public void rowsShowTheirItemsAndReachTheirCallbacks() {
        show(new HeaderItem("Weather providers", "Add"),
                new SummaryItem(ItemType.TYPE_PROVIDER, "Provider A", "Forecast for 10 days", null),
                new SummaryItem(ItemType.TYPE_PROVIDER, "Provider B", null, null),
                station("Tegel", new WeatherInfo("+12°", 2), 2.5f, false, false),
                station("Kiel", null, 0.3f, false, true),
                new StationItem(ItemType.TYPE_ADD_CUSTOM_WEATHER_STATION, "Add station"),
                new StationItem(ItemType.TYPE_LOADING, ""),
                new RetryItem("No connection", "Retry"));
        TextView title = view(0, R.id.title);
        assertEquals("Weather providers", title.getText().toString());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertTrue(underlined(this.<TextView>view(0, R.id.button).getText()));
        assertEquals("Provider A", text(1, R.id.title));
        assertEquals("Forecast for 10 days", text(1, R.id.summary));
        assertFalse(shown(2, R.id.summary));

        TextView summary = view(3, R.id.summary);
        assertEquals("Light rain North - 2.5 km", summary.getText().toString());
        StyleSpan bold = ((Spanned) summary.getText()).getSpans(0, summary.length(), StyleSpan.class)[0];
        // The bold span starts at 11, the index of "North": "Light rain " takes 11 characters.
        assertEquals(11, ((Spanned) summary.getText()).getSpanStart(bold));
        assertEquals("+12°", text(3, R.id.temperature));
        assertEquals("weather_icon_2", drawable(3, R.id.weather_icon));
        assertEquals("bg_day_rounded_rectangle", drawable(3, R.id.icon));
        assertFalse(shown(3, R.id.progress) || shown(3, R.id.locked));
        // A distance of 0.3 km is shown as "300 m", whereas 2.5 km stays "2.5 km".
        assertEquals("Light rain North - 300 m", text(4, R.id.summary));
        // With no weather, the row shows a progress indicator in place of the temperature and the
        // icon.
        assertTrue(shown(4, R.id.progress));
        assertFalse(shown(4, R.id.temperature) || shown(4, R.id.weather_icon));
        assertEquals("bg_night_rounded_rectangle", drawable(4, R.id.icon));
        assertTrue(underlined(this.<TextView>view(5, R.id.add_station).getText()));
        assertEquals("No connection", text(7, R.id.text));
        assertEquals("Retry", text(7, R.id.button));

        view(0, R.id.button).performClick();
        view(5, R.id.add_station).performClick();
        view(7, R.id.button).performClick();
        // Only the three clicks above record anything: the header with its label, the add row with
        // its position 5, and the retry.
        assertEquals(Arrays.asList("header Weather providers", "add 5", "retry"), calls);
    }

    @Test
    public void onlyProviderClicksMoveTheSelection() {
        StationItem selected = new SummaryItem(ItemType.TYPE_PROVIDER, "A", null, null);
        selected.setSelected(true);
        StationListAdapter adapter = show(selected, new SummaryItem(ItemType.TYPE_PROVIDER, "B", null, null),
                station("Tegel", null, Float.NaN, false, false));
        // Clicking the unselected provider B moves the selection to it; layout() rebinds the rows
        // so that the radios show the change.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout();
        assertFalse(checked(0));
        assertTrue(checked(1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A touch released on a station row's radio counts as a station click, "station 2", and
        // does not check that radio.
        view(2, R.id.radio).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        layout();
        assertTrue(checked(1));
        assertFalse(checked(2));
        // The second click on the already selected row 1 adds no "selected" call.
        assertEquals(Arrays.asList("selected 1", "station 2", "station 2"), calls);

        // Clicked before the next layout after a data change, a provider row has no position.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        adapter.notifyDataSetChanged();
        row.performClick();
        // The stale row's click adds nothing, so the count stays at the 3 calls recorded above.
        assertEquals(3, calls.size());
    }

    @Test
    public void stationLineAndWeatherLeaveOutWhatIsMissing() {
        // A blank temperature with icon 0 hides the temperature, the icon and the progress
        // indicator together.
        show(station("Tegel", new WeatherInfo(" ", 0), Float.NaN, false, false),
                new StationInfoItem("Kiel", null, null, null, false, Float.NaN, false, false));
        assertEquals("Light rain North", text(0, R.id.summary));
        assertFalse(shown(0, R.id.temperature) || shown(0, R.id.weather_icon) || shown(0, R.id.progress));
        assertFalse(shown(1, R.id.summary));
    }

    @Test
    public void lockBadgeShowsOnlyWhileTheLicenceIsLocked() {
        StationListAdapter adapter = show(station("Tegel", null, 1, true, false));
        assertFalse(Licenses.Companion.getInstance().isUnlocked());
        assertTrue(shown(0, R.id.locked));
        Licenses.Companion.getInstance().setUnlocked(true);
        // The badge changes only after the rows are bound again, hence the data change and the new
        // layout pass.
        adapter.notifyDataSetChanged();
        layout();
        assertFalse(shown(0, R.id.locked));
    }
}
