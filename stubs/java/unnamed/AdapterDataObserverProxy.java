// Stand-in for the "unnamed" package's AdapterDataObserverProxy (not served): wraps a
// RecyclerView observer and passes on every change notification with positions moved down by
// headerCount, so an adapter can report positions of its inner list while rows sit before it.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterDataObserverProxy extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.AdapterDataObserver observer;
    private final int headerCount;

    public AdapterDataObserverProxy(RecyclerView.AdapterDataObserver observer, int headerCount) {
        this.observer = observer;
        this.headerCount = headerCount;
    }

    @Override
    public void onChanged() {
        observer.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        observer.onItemRangeChanged(positionStart + headerCount, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        observer.onItemRangeChanged(positionStart + headerCount, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        observer.onItemRangeInserted(positionStart + headerCount, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        observer.onItemRangeRemoved(positionStart + headerCount, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        observer.onItemRangeMoved(fromPosition + headerCount, toPosition + headerCount, itemCount);
    }

    @Override
    public void onStateRestorationPolicyChanged() {
        observer.onStateRestorationPolicyChanged();
    }
}
