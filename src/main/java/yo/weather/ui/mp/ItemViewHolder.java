package yo.weather.ui.mp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import yo.weather.ui.mp.w.StationItem;

/**
 * A row of the station list. FACTORY makes the holder of a row whose binding is a function of the
 * position, the item and the row's view.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public static final Factory FACTORY = new Factory(null);

    public ItemViewHolder(final View view) {
        super(view);
    }

    public abstract void bind(final int n, final StationItem stationItem);

    public static final class Factory {
        private Factory() {
        }

        public Factory(final DefaultConstructorMarker marker) {
            this();
        }

        public final ItemViewHolder create(final View view, final Function3<Integer, StationItem, View, Unit> binder) {
            return new ItemViewHolder(view) {
                @Override
                public void bind(final int n, final StationItem stationItem) {
                    binder.invoke(n, stationItem, this.itemView);
                }
            };
        }
    }
}
