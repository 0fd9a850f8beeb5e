package yo.weather.ui.mp;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import yo.weather.ui.mp.w.SummaryItem;

/**
 * Provider row: title, summary and a radio checked while the item is selected. A click on the row
 * reports its position to onClick, unless the position is pending until the next layout.
 */
public final class ProviderViewHolder extends StationBaseViewHolder {
    private Function1<? super Integer, Unit> onClick;

    public ProviderViewHolder(final View view) {
        super(view);
        view.setOnClickListener(clicked -> {
            final int n = this.getBindingAdapterPosition();
            if (this.onClick != null && n != RecyclerView.NO_POSITION) {
                this.onClick.invoke(n);
            }
        });
    }

    public final void setOnClick(final Function1<? super Integer, Unit> onClick) {
        this.onClick = onClick;
    }

    @Override
    public void bindDetails(final int n, final SummaryItem summaryItem) {
        super.bindDetails(n, summaryItem);
        ((RadioButton)this.itemView.findViewById(R.id.radio)).setChecked(summaryItem.isSelected());
    }
}
