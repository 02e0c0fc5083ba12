// The project's own libs module (tech.evmeto.libs), written from its callers: snaps a horizontal grid one page at a time.
package tech.evmeto.libs.gridpagersnaphelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * For a horizontal GridLayoutManager showing pages of {@code row} x {@code column} cells: a fling
 * or drag settles with a page's first column at the start edge, and a fling moves one page.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;

    public void setRow(int row) {
        this.row = Math.max(1, row);
    }

    public void setColumn(int column) {
        this.column = Math.max(1, column);
    }

    private int pageSize() {
        return row * column;
    }

    /** Distance from the start of the page holding {@code view} to the list's start edge. */
    private int pageStartOffset(RecyclerView.LayoutManager lm, View view) {
        int position = lm.getPosition(view);
        int columnInPage = (position % pageSize()) / row;
        int cellWidth = lm.getDecoratedMeasuredWidth(view);
        return lm.getDecoratedLeft(view) - columnInPage * cellWidth - lm.getPaddingLeft();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) out[0] = pageStartOffset(layoutManager, targetView);
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) return null;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) continue;
            int distance = Math.abs(pageStartOffset(layoutManager, child));
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0 || !layoutManager.canScrollHorizontally()) return RecyclerView.NO_POSITION;
        View first = null;
        int firstLeft = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) continue;
            int left = layoutManager.getDecoratedLeft(child);
            if (left < firstLeft) {
                firstLeft = left;
                first = child;
            }
        }
        if (first == null) return RecyclerView.NO_POSITION;
        int page = layoutManager.getPosition(first) / pageSize();
        if (velocityX > 0) page++;
        int lastPage = (itemCount - 1) / pageSize();
        page = Math.max(0, Math.min(page, lastPage));
        return page * pageSize();
    }
}
