package app.dialog;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * Returns the span width recorded for each position in the snapshot taken at construction.
 */
public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final List spanSizes;

    public GridSpanLookup(AppListFragment.AppGridLayoutManager layoutManager, List list) {
        this.spanSizes = list;
    }

    @Override
    public int getSpanSize(int position) {
        // Falls back to a single span when no size is recorded for the position
        try {
            return ((Integer) this.spanSizes.get(position)).intValue();
        } catch (Exception e) {
            return 1;
        }
    }
}
