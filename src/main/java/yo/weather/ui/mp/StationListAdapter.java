/*
 * RecyclerView adapter for the station list. It holds StationItems, uses each item's ItemType
 * ordinal as the view type, and inflates a layout and creates a holder for each type. A holder is
 * either its own class or a generic ItemViewHolder built from a binder function. User actions
 * leave through nullable callbacks that the host sets, and each is read when the event occurs.
 * Provider-row taps change the selection here, clearing the previously selected item before
 * notifying onItemSelected.
 */
package yo.weather.ui.mp;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lib.android.ui.view.util.ViewUtil;

import yo.weather.ui.mp.w.HeaderItem;
import yo.weather.ui.mp.w.ItemType;
import yo.weather.ui.mp.w.StationItem;

public final class StationListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Positions index this list directly; setItems replaces it and addItems appends to it.
     */
    private List<StationItem> items = new ArrayList<>();

    /**
     * Runs after every bind and receives the item just bound.
     */
    private Function1<? super StationItem, Unit> onItemBound;
    private Function1<? super HeaderItem, Unit> onHeaderClick;
    private Function1<? super Integer, Unit> onStationClick;
    private Function1<? super Integer, Unit> onAddCustomClick;

    private Function0<Unit> onRetry;
    /**
     * Public field set directly by the host. It receives the position when a provider row becomes
     * newly selected.
     */
    public Function1<? super Integer, Unit> onItemSelected;


    public final Function1<HeaderItem, Unit> getOnHeaderClick() {
        return (Function1<HeaderItem, Unit>) this.onHeaderClick;
    }

    public final void setOnHeaderClick(Function1<? super HeaderItem, Unit> l) {
        this.onHeaderClick = l;
    }

    public final Function1<Integer, Unit> getOnStationClick() {
        return (Function1<Integer, Unit>) this.onStationClick;
    }

    public final void setOnStationClick(Function1<? super Integer, Unit> l) {
        this.onStationClick = l;
    }

    public final void setOnItemBound(Function1<? super StationItem, Unit> l) {
        this.onItemBound = l;
    }

    public final Function1<Integer, Unit> getOnAddCustomClick() {
        return (Function1<Integer, Unit>) this.onAddCustomClick;
    }

    public final void setOnAddCustomClick(Function1<? super Integer, Unit> l) {
        this.onAddCustomClick = l;
    }

    public final Function0<Unit> getOnRetry() {
        return this.onRetry;
    }

    public final void setOnRetry(Function0<Unit> a) {
        this.onRetry = a;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        ItemViewHolder holder = null;
        if (n == ItemType.TYPE_PROVIDER.ordinal()) {
            final View inflate = ViewUtil.getLayoutInflater(viewGroup).inflate(R.layout.item_provider, viewGroup, false);
            final ProviderViewHolder providerViewHolder = new ProviderViewHolder(inflate);
            // A provider tap selects that position through handlePositionClick instead of calling
            // a host callback directly.
            providerViewHolder.setOnClick(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(final Integer n) {
                    handlePositionClick(StationListAdapter.this, n);
                    return Unit.INSTANCE;
                }
            });
            holder = providerViewHolder;
        } else if (n == ItemType.TYPE_STATION.ordinal()) {
            final View inflate2 = ViewUtil.getLayoutInflater(viewGroup).inflate(R.layout.item_station, viewGroup, false);
            final StationViewHolder stationViewHolder = new StationViewHolder(inflate2);
            // A station tap only forwards its position to onStationClick, which is read at tap
            // time; it does not change the selection here.
            stationViewHolder.setOnItemClick(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(final Integer n) {
                    final Function1<Integer, Unit> onStationClick = StationListAdapter.this.getOnStationClick();
                    if (onStationClick != null) {
                        onStationClick.invoke(n);
                    }
                    return Unit.INSTANCE;
                }
            });
            holder = stationViewHolder;
        } else if (n == ItemType.TYPE_LOADING.ordinal()) {
            holder = new LoadingViewHolder(ViewUtil.getLayoutInflater(viewGroup).inflate(R.layout.item_loading, viewGroup, false));
        } else if (n == ItemType.TYPE_ERROR.ordinal()) {
            final View inflate3 = ViewUtil.getLayoutInflater(viewGroup).inflate(R.layout.item_error, viewGroup, false);
            holder = this.createErrorViewHolder(inflate3);
        } else if (n == ItemType.TYPE_HEADER.ordinal()) {
            final View inflate4 = ViewUtil.getLayoutInflater(viewGroup).inflate(R.layout.item_header, viewGroup, false);
            // The binder gets the parent group so header padding can be resolved from its
            // resources.
            holder = ItemViewHolder.FACTORY.create(inflate4, new HeaderBinder(inflate4, viewGroup, this));
        } else if (n == ItemType.TYPE_ADD_CUSTOM_WEATHER_STATION.ordinal()) {
            final View inflate5 = ViewUtil.getLayoutInflater(viewGroup).inflate(R.layout.item_add_station, viewGroup, false);
            holder = this.createAddCustomViewHolder(inflate5);
        } else {
            throw new Error("Not implemented");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int n) {
        // The holder binds first; then the hook receives the same item from position n.
        itemViewHolder.bind(n, items.get(n));
        final Function1<? super StationItem, Unit> onItemBound = this.onItemBound;
        if (onItemBound != null) {
            onItemBound.invoke(this.items.get(n));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int n) {
        // Each item's type decides which layout and holder onCreateViewHolder makes for its
        // position.
        return items.get(n).getType().ordinal();
    }

    public final void addItems(final List<? extends StationItem> list) {
        items.addAll(list);
        // Causes a full rebind of every row instead of per-position updates.
        notifyDataSetChanged();
    }

    /**
     * Compares by identity (==), not equals, and returns -1 when absent; for items [a, b, c],
     * indexOfItem(c) returns 2.
     */
    public final int indexOfItem(final StationItem stationItem) {
        final Iterator<StationItem> iterator = items.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            if (iterator.next() == stationItem) {
                return n;
            }
            ++n;
        }
        return -1;
    }

    /**
     * Clears and then appends, so an empty list empties the adapter.
     */
    public void setItems(final List<? extends StationItem> list) {
        items.clear();
        addItems(list);
    }

    private final ItemViewHolder createAddCustomViewHolder(final View view) {
        return ItemViewHolder.FACTORY.create(view, new AddStationBinder(view, this));
    }

    private final ItemViewHolder createErrorViewHolder(final View view) {
        return ItemViewHolder.FACTORY.create(view, new RetryBinder(view, this));
    }

    /**
     * Static entry point used by the provider-row click listener.
     */
    public static final void handlePositionClick(final StationListAdapter stationListAdapter, final int n) {
        stationListAdapter.selectPosition(n);
    }

    /**
     * Uses the same identity search as indexOfItem; an item not in the list causes no
     * notification.
     */
    public final void refreshItem(final StationItem stationItem) {
        final Iterator<StationItem> iterator = items.iterator();
        int n = 0;
        while (true) {
            if (!iterator.hasNext()) {
                n = -1;
                break;
            }
            if (iterator.next() == stationItem) {
                break;
            }
            ++n;
        }
        if (n == -1) {
            return;
        }
        this.notifyItemChanged(n);
    }

    // Moves the selection to the given position, clearing the previously selected item.
    private final void selectPosition(final int n) {
        // Tapping the row that is already selected returns before any change or callback, so
        // repeated taps call onItemSelected only once.
        if (items.get(n).isSelected()) {
            return;
        }
        // Finds the first item flagged as selected. Example: with [A selected, B, C] and n = 2, A
        // is cleared and position 0 is notified, then C is set, position 2 is notified, and
        // onItemSelected gets 2.
        final Iterator<StationItem> iterator = items.iterator();
        int selected = 0;
        while (true) {
            if (!iterator.hasNext()) {
                selected = -1;
                break;
            }
            if (iterator.next().isSelected()) {
                break;
            }
            ++selected;
        }
        if (selected != -1) {
            items.get(selected).setSelected(false);
            this.notifyItemChanged(selected);
        }
        items.get(n).setSelected(true);
        this.notifyItemChanged(n);
        if (n < 0) {
            return;
        }
        // The callback runs after both flags change, so the host sees the new selection state.
        final Function1<? super Integer, Unit> onItemSelected = this.onItemSelected;
        if (onItemSelected != null) {
            onItemSelected.invoke(n);
        }
    }
}
