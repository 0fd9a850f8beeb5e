/*
 * Base holder for rows that show a SummaryItem. bind checks the item type and passes it to
 * bindDetails, which fills the title view and the summary view. The summary view is hidden when
 * the summary is null or empty. Subclasses override bindDetails, call it first and then adjust the
 * views.
 */
package yo.weather.ui.mp;

import android.view.View;
import android.widget.TextView;

import lib.android.ui.view.util.ViewUtil;

import yo.weather.ui.mp.w.StationItem;
import yo.weather.ui.mp.w.SummaryItem;

public class StationBaseViewHolder extends ItemViewHolder {
    public StationBaseViewHolder(final View view) {
        super(view);
    }

    @Override
    public void bind(final int n, final StationItem stationItem) {
        // Any other item type throws IllegalStateException.
        if (stationItem instanceof SummaryItem) {
            this.bindDetails(n, (SummaryItem)stationItem);
            return;
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    public void bindDetails(final int n, final SummaryItem summaryItem) {
        this.getTitleView().setText(summaryItem.getTitle());
        final CharSequence summary = summaryItem.getSummary();
        final boolean hasSummary = summary != null && summary.length() > 0;
        final TextView summaryView = this.getSummaryView();
        ViewUtil.setVisible(summaryView, hasSummary);
        // A null summary is set as "" so that a recycled view drops its old text even while
        // hidden.
        summaryView.setText(summary == null ? "" : summary);
    }

    /**
     * Looks the view up on every call; nothing is cached.
     */
    protected final TextView getSummaryView() {
        final View viewById = this.itemView.findViewById(R.id.summary);
        return (TextView)viewById;
    }

    protected final TextView getTitleView() {
        final View viewById = this.itemView.findViewById(R.id.title);
        return (TextView)viewById;
    }
}
