/*
 * Binds the row that offers to add a custom weather station. It shows the item's label underlined
 * in the add_station text view and sends taps to the adapter's add-custom callback with the row
 * position. The adapter builds one binder per inflated view and passes it to
 * ItemViewHolder.FACTORY.create as the bind function.
 */
package yo.weather.ui.mp;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import yo.weather.ui.mp.w.StationItem;

final class AddStationBinder extends Lambda<Unit> implements Function3<Integer, StationItem, View, Unit> {
    final StationListAdapter adapter;
    final View view;

    /**
     * Reads the callback when the tap happens, not at bind time, so a callback set on the adapter
     * after binding is still used; when the callback is null the tap does nothing.
     */
    private static final void onAddStationClick(final StationListAdapter stationListAdapter, final int n, final View view) {
        final Function1<Integer, Unit> onAddCustomClick = stationListAdapter.getOnAddCustomClick();
        if (onAddCustomClick != null) {
            onAddCustomClick.invoke(n);
        }
    }

    @Override
    public Unit invoke(final Integer n, final StationItem stationItem, final View view) {
        bindItem(n, stationItem, view);
        return Unit.INSTANCE;
    }

    /**
     * Works on the view captured in the constructor, so the view argument is ignored. The click
     * listener captures n, and each bind replaces it, so a recycled row reports its newest
     * position.
     */
    public void bindItem(final int n, final StationItem stationItem, final View view) {
        final TextView textView = this.view.findViewById(R.id.add_station);
        final CharSequence label = stationItem.getLabel();
        final SpannableString text = new SpannableString(label);
        // The span runs from 0 to the text length, so the whole label is underlined; an empty
        // label gives an empty range.
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        textView.setText(text);
        final View.OnClickListener onClickListener = clicked -> onAddStationClick(this.adapter, n, clicked);
        textView.setOnClickListener(onClickListener);
    }

    AddStationBinder(final View view, final StationListAdapter adapter) {
        // Passes 3 to the Kotlin Lambda base as the arity, matching the three arguments of
        // Function3.
        super(3);
        this.view = view;
        this.adapter = adapter;
    }
}
