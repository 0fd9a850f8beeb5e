/*
 * Binds the error row. It puts the item's label in the text view and the RetryItem's button text
 * on a button whose taps call the adapter's retry callback. A non-RetryItem fails with
 * IllegalArgumentException before any view is touched.
 */
package yo.weather.ui.mp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import yo.weather.ui.mp.w.RetryItem;
import yo.weather.ui.mp.w.StationItem;

final class RetryBinder extends Lambda<Unit> implements Function3<Integer, StationItem, View, Unit> {
    final StationListAdapter adapter;
    final View view;

    /**
     * The callback is read at tap time and takes no position, so every error row triggers the same
     * retry; a null callback ignores the tap.
     */
    private static final void onRetryClick(final StationListAdapter stationListAdapter, final View view) {
        final Function0<Unit> onRetry = stationListAdapter.getOnRetry();
        if (onRetry != null) {
            onRetry.invoke();
        }
    }

    @Override
    public Unit invoke(final Integer n, final StationItem stationItem, final View view) {
        bindItem(n, stationItem, view);
        return Unit.INSTANCE;
    }

    /**
     * Uses the view captured in the constructor. The position and the view argument are not used.
     */
    public void bindItem(final int n, final StationItem stationItem, final View view) {
        if (!(stationItem instanceof RetryItem)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        final Button button = this.view.findViewById(R.id.button);
        button.setOnClickListener(clicked -> onRetryClick(this.adapter, clicked));
        button.setText(((RetryItem)stationItem).getButtonText());
        ((TextView)this.view.findViewById(R.id.text)).setText(stationItem.getLabel());
    }

    RetryBinder(final View view, final StationListAdapter adapter) {
        // Passes 3 to the Lambda base as the arity, matching Function3.
        super(3);
        this.view = view;
        this.adapter = adapter;
    }
}
