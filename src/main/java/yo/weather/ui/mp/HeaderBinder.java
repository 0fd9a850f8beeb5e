/*
 * Binds section header rows. It sets padding from dimension resources, shows the label in bold in
 * the text color, and shows an underlined button with a tinted add icon when the header has an
 * action. Tapping the button passes the header item to the adapter's header callback. Any item
 * that is not a HeaderItem fails with IllegalStateException after the padding and title styling
 * are applied.
 */
package yo.weather.ui.mp;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import lib.android.ui.view.util.ViewUtil;

import yo.weather.ui.mp.w.HeaderItem;
import yo.weather.ui.mp.w.StationItem;

final class HeaderBinder extends Lambda<Unit> implements Function3<Integer, StationItem, View, Unit> {
    final StationListAdapter adapter;
    final ViewGroup group;
    final View view;

    /**
     * The cast holds because the listener is only set inside the HeaderItem branch of bindItem.
     * The callback is read at tap time, and a null callback ignores the tap.
     */
    private static final void onHeaderItemClick(final StationListAdapter stationListAdapter, final StationItem stationItem, final View view) {
        final Function1<HeaderItem, Unit> onHeaderClick = stationListAdapter.getOnHeaderClick();
        if (onHeaderClick != null) {
            onHeaderClick.invoke((HeaderItem) stationItem);
        }
    }

    @Override
    public Unit invoke(final Integer n, final StationItem stationItem, final View view) {
        bindItem(n, stationItem, view);
        return Unit.INSTANCE;
    }

    /**
     * Start padding is paddingLarge, end padding is paddingSmall and bottom padding is 0. Top
     * padding is paddingSmall for the first row (n == 0) and paddingMedium for every other row, so
     * the first header sits closer to the top of the list. Sizes are read through the parent
     * group's context.
     */
    public void bindItem(final int n, final StationItem stationItem, final View view) {
        final int dimensionPixelSize = this.group.getContext().getResources().getDimensionPixelSize(DimenRes.paddingLarge);
        final int endPadding = this.group.getContext().getResources().getDimensionPixelSize(DimenRes.paddingSmall);
        ViewCompat.setPaddingRelative(this.view, dimensionPixelSize, (n == 0) ? this.group.getContext().getResources().getDimensionPixelSize(DimenRes.paddingSmall) : this.group.getContext().getResources().getDimensionPixelSize(DimenRes.paddingMedium), endPadding, 0);
        final TextView textView = this.view.findViewById(R.id.title);
        // Typeface and color are set on every bind because the same view can be rebound to another
        // header.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(ViewUtil.getColor(this.view, ColorRes.textColor));
        if (stationItem instanceof HeaderItem) {
            textView.setText(stationItem.getLabel());
            final TextView buttonView = this.view.findViewById(R.id.button);
            final HeaderItem headerItem = (HeaderItem)stationItem;
            // Visibility follows hasAction, but the text and listener below are still set when the
            // button is hidden.
            ViewUtil.setVisible(buttonView, headerItem.hasAction());
            final SpannableString text = new SpannableString(headerItem.getButtonText());
            text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            buttonView.setText(text);
            final View.OnClickListener onClickListener = clicked -> onHeaderItemClick(this.adapter, stationItem, clicked);
            buttonView.setOnClickListener(onClickListener);
            // The icon, its padding and its accent tint are applied only to headers with an
            // action. A button on a header without an action is hidden anyway.
            if (headerItem.hasAction()) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(buttonView, ContextCompat.getDrawable(this.view.getContext(), R.drawable.ic_add_24), null, null, null);
                buttonView.setCompoundDrawablePadding(this.view.getContext().getResources().getDimensionPixelSize(DimenRes.paddingSmall));
                TextViewCompat.setCompoundDrawableTintList(buttonView, ColorStateList.valueOf(ContextCompat.getColor(this.view.getContext(), ColorRes.accentColor)));
            }
            return;
        }
        // Reached only when the item is not a HeaderItem.
        throw new IllegalStateException("Check failed.".toString());
    }

    HeaderBinder(final View view, final ViewGroup group, final StationListAdapter adapter) {
        // Passes 3 to the Lambda base as the arity, matching Function3.
        super(3);
        this.view = view;
        this.group = group;
        this.adapter = adapter;
    }
}
