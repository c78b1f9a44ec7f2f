/*
 * Receives Glide's drawables for a module tile and places each on the TextView with fixed bounds.
 * It follows the adapter's centered flag: the start slot when centered, the top slot otherwise.
 * Placeholder and error drawables go through the same placement as the loaded image, and a null
 * one leaves the view unchanged.
 */
package app.dialog;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class IconTarget extends CustomTarget {
    public final AppListFragment.AppListAdapter adapter;
    public final Rect bounds;
    public final TextView iconView;

    public IconTarget(AppListFragment.AppListAdapter appListAdapter, Rect rect, TextView iconView) {
        this.adapter = appListAdapter;
        this.bounds = rect;
        this.iconView = iconView;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Drawable drawable = (Drawable) resource;
        drawable.setBounds(this.bounds);
        iconView.setCompoundDrawables(adapter.centered ? drawable : null, adapter.centered ? null : drawable, null, null);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(this.bounds);
        iconView.setCompoundDrawables(adapter.centered ? drawable : null, adapter.centered ? null : drawable, null, null);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(this.bounds);
        iconView.setCompoundDrawables(adapter.centered ? drawable : null, adapter.centered ? null : drawable, null, null);
    }

    /**
     * Leaves whatever drawable the view already shows.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
