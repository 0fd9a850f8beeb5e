package lib.android.ui.view.util;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Helpers for views, each working in the context of the view it is given.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static final LayoutInflater getLayoutInflater(ViewGroup group) {
        return LayoutInflater.from(group.getContext());
    }

    /**
     * Shows the view or makes it gone.
     */
    public static final void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final int getColor(View view, int id) {
        return ContextCompat.getColor(view.getContext(), id);
    }

    public static final Drawable getDrawable(View view, int id) {
        return ContextCompat.getDrawable(view.getContext(), id);
    }
}
