// The project's own libs module (tech.evmeto.libs), written from its callers: reports an AppBarLayout's expanded/collapsed state.
package tech.evmeto.libs;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns AppBarLayout offsets into states: {@link State#EXPANDED} at offset 0,
 * {@link State#COLLAPSED} when fully scrolled, {@link State#IDLE} in between.
 * {@link #onStateChanged} fires when the state changes; {@link #onOffsetChanged(State, float)}
 * fires on every new offset with the collapsed fraction (0 expanded .. 1 collapsed).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;
    // AppBarLayout reports its offset again on every layout; a repeat of the last one is not passed on.
    private int lastOffset = Integer.MIN_VALUE, lastRange = -1;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        if (verticalOffset == lastOffset && range == lastRange) return;
        lastOffset = verticalOffset;
        lastRange = range;
        int offset = Math.abs(verticalOffset);
        State state;
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (range > 0 && offset >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
        onOffsetChanged(state, range > 0 ? Math.min(1f, (float) offset / range) : 0f);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /** Every offset change, with the collapsed fraction from 0 (expanded) to 1 (collapsed). */
    public void onOffsetChanged(State state, float offset) {
    }
}
