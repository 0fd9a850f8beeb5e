/*
 * Holds an inflated loading row for the station list; bind leaves the view unchanged for any
 * position or item.
 */
package yo.weather.ui.mp;

import android.view.View;

import yo.weather.ui.mp.w.StationItem;

public final class LoadingViewHolder extends ItemViewHolder {
    final View view;

    LoadingViewHolder(View view) {
        super(view);
        this.view = view;
    }

    @Override
    public void bind(final int n, final StationItem stationItem) {
        // The loading row shows no item data.
    }
}
