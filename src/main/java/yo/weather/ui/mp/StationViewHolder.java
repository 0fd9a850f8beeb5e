/*
 * Binds station rows. After the base title and summary, it replaces the summary with a one-line
 * text built from the item's summary, region and distance. It shows either a progress view or the
 * temperature with a weather icon, sets the radio from the selection, shows a lock when the item
 * is locked and the license is not unlocked, and picks a day or night background. Row taps and
 * radio releases report the holder's binding adapter position through onItemClick, which the
 * adapter wires to its station callback.
 */
package yo.weather.ui.mp;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.host.model.icons.WeatherIcons;
import app.host.model.options.Licenses;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import lib.android.ui.view.util.ViewUtil;

import rs.lib.mp.unit.UnitFormatter;

import yo.weather.ui.mp.w.StationInfoItem;
import yo.weather.ui.mp.w.SummaryItem;
import yo.weather.ui.mp.w.WeatherInfo;

public final class StationViewHolder extends StationBaseViewHolder {
    /**
     * A single formatter shared by every holder; it keeps no state between calls.
     */
    public static final TitleFormatter formatter = new TitleFormatter(null);
    /**
     * Reused on every bind of this holder and cleared each time, so text and spans from an earlier
     * item do not carry over.
     */
    private final SpannableStringBuilder titleText = new SpannableStringBuilder();

    private Function1<? super Integer, Unit> onItemClick;

    public StationViewHolder(View view) {
        super(view);
    }

    /**
     * Acts only on ACTION_UP. It returns true for every event, which consumes the touch so the
     * radio never toggles itself; its checked state comes only from bind.
     */
    private static final boolean onTouchStation(final StationViewHolder stationViewHolder, final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            final Function1<Integer, Unit> onItemClick = stationViewHolder.getOnItemClick();
            if (onItemClick != null) {
                // The position is read when the event occurs, so it reflects any moves since the
                // row was bound.
                onItemClick.invoke(stationViewHolder.getBindingAdapterPosition());
            }
        }
        return true;
    }

    private static final void onStationClicked(final StationViewHolder stationViewHolder, final View view) {
        final Function1<Integer, Unit> onItemClick = stationViewHolder.getOnItemClick();
        if (onItemClick != null) {
            onItemClick.invoke(stationViewHolder.getBindingAdapterPosition());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bindDetails(int n, final SummaryItem summaryItem) {
        // The base sets the title and the plain summary first; the summary text and visibility are
        // then replaced below.
        super.bindDetails(n, summaryItem);
        if (summaryItem instanceof StationInfoItem) {
            updateTitleText((StationInfoItem) summaryItem);

            // Summary visibility now follows the built text, not the raw summary; an item with no
            // summary, region or distance hides it.
            final boolean hasTitle = titleText.length() > 0;
            ViewUtil.setVisible(this.getSummaryView(), hasTitle);
            if (hasTitle) {
                this.getSummaryView().setText(this.titleText);
            }
            final WeatherInfo weather = summaryItem.getWeather();
            boolean hasTemperature;
            if (weather == null) {
                hasTemperature = false;
            }
            else {
                String temperature = weather.temperature;
                // A blank or missing temperature hides both the temperature and the weather icon.
                hasTemperature = temperature != null && !StringsKt.isBlank(temperature);
            }
            // A null weather shows the progress view instead of weather values.
            ViewUtil.setVisible(this.getProgressView(), weather == null);
            ViewUtil.setVisible(this.getTemperatureView(), hasTemperature);
            ViewUtil.setVisible(this.getWeatherIconView(), hasTemperature);
            if (weather != null) {
                this.getTemperatureView().setText(weather.temperature);
                // The icon resource id is the base resource id plus the item's icon code.
                this.getWeatherIconView().setImageResource(WeatherIcons.Companion.getBaseResId() + weather.iconCode);
            }
            this.getRadioButton().setChecked(summaryItem.isSelected());
            // Both listeners are replaced on every bind and capture the holder, not a fixed
            // position.
            this.getRadioButton().setOnTouchListener((view, event) -> onTouchStation(this, view, event));
            this.itemView.setOnClickListener(view -> onStationClicked(this, view));
            // The lock shows only when the item is locked and the license is not unlocked.
            final boolean showLock = ((StationInfoItem) summaryItem).isLocked() && !Licenses.Companion.getInstance().isUnlocked();
            ViewUtil.setVisible(this.getLockedView(), showLock);
            // Day items get the day background, night items the night one.
            final Drawable background = ViewUtil.getDrawable(this.itemView, this.resolveBackgroundRes(!((StationInfoItem) summaryItem).isNight()));
            this.getIconView().setImageDrawable(background);
            return;
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    public final Function1<Integer, Unit> getOnItemClick() {
        return (Function1<Integer, Unit>) this.onItemClick;
    }

    public final void setOnItemClick(final Function1<? super Integer, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    private final ImageView getIconView() {
        final View viewById = this.itemView.findViewById(R.id.icon);
        return (ImageView)viewById;
    }

    private final View getLockedView() {
        final View viewById = this.itemView.findViewById(R.id.locked);
        return viewById;
    }

    private final View getProgressView() {
        final View viewById = this.itemView.findViewById(R.id.progress);
        return viewById;
    }

    private final RadioButton getRadioButton() {
        final View viewById = this.itemView.findViewById(R.id.radio);
        return (RadioButton)viewById;
    }

    private final TextView getTemperatureView() {
        final View viewById = this.itemView.findViewById(R.id.temperature);
        return (TextView)viewById;
    }

    private final ImageView getWeatherIconView() {
        final View viewById = this.itemView.findViewById(R.id.weather_icon);
        return (ImageView)viewById;
    }

    private final int resolveBackgroundRes(final boolean day) {
        int n;
        if (day) {
            n = R.drawable.bg_day_rounded_rectangle;
        }
        else {
            n = R.drawable.bg_night_rounded_rectangle;
        }
        return n;
    }

    /**
     * Clears the reused builder and then fills it through the shared formatter.
     */
    private final void updateTitleText(final StationInfoItem stationInfoItem) {
        this.titleText.clear();
        formatter.buildTitle(this.titleText, stationInfoItem);
    }

    public static final class TitleFormatter {
        private TitleFormatter() {}

        // Joins summary, region and distance into one line; the current region is shown in bold.
        public final CharSequence buildTitle(final SpannableStringBuilder spannableStringBuilder, final StationInfoItem stationInfoItem) {
            // Clearing here leaves only this item's text and spans, even when the builder is
            // reused.
            spannableStringBuilder.clear();
            final CharSequence summary = stationInfoItem.getSummary();
            if (summary != null) {
                spannableStringBuilder.append(summary);
            }
            final String region = stationInfoItem.getRegion();
            if (region != null) {
                // A space is added only when text already precedes the region; with no summary the
                // line starts with the region, as in "North".
                if (spannableStringBuilder.length() > 0) {
                    spannableStringBuilder.append(" ");
                }
                spannableStringBuilder.append(region);
                if (stationInfoItem.isCurrent()) {
                    // For "Light rain North" the span covers 11..16, just the region.
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.length() - region.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // A NaN distance leaves the distance out. Otherwise the distance is multiplied by 1000
            // before formatting, so 2.5 becomes 2500, and it is added after " - " when text
            // precedes it.
            if (!Float.isNaN(stationInfoItem.getDistance())) {
                final String distance = UnitFormatter.formatValue("distance", stationInfoItem.getDistance() * 1000, true, null);
                if (spannableStringBuilder.length() > 0) {
                    spannableStringBuilder.append(" - ");
                }
                spannableStringBuilder.append(distance);
            }
            return spannableStringBuilder;
        }

        /**
         * Constructor that ignores its marker argument; the static formatter field calls it with
         * null.
         */
        public TitleFormatter(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
