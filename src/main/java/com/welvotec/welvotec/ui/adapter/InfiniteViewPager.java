/*
 * Keeps a ViewPager on the middle of three pages and turns its position events into MapItem events
 * for one listener. Both constructors call init, which adds the single internal page listener; it
 * maps positions through the adapter's getIndicatorAt and drops scroll and select events while the
 * recentering flag is set. When scrolling goes idle it recenters first and only then notifies, so
 * listeners always read the new neighbours. Every method that touches the adapter casts it, so an
 * InfinitePagerAdapter<MapItem> must be set before any navigation or page event.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.welvotec.welvotec.model.domain.MapItem;
import com.google.common.base.Optional;

/**
 * Endless pager of map cards. Its adapter is an InfinitePagerAdapter of three pages (previous,
 * current, next); the pager keeps the middle page in view and, once a swipe has settled on a side
 * page, makes that page's item the current one and jumps back to the middle. Page events reach
 * the listener as items instead of positions.
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * Position of the current item's page; a swipe ends on 0 or 2 and is pulled back to this
     * position.
     */
    private static final int CENTER_PAGE = 1;

    /**
     * Item-based mirror of ViewPager's listener: each page callback gets the item shown on that
     * page, absent past either end of the sequence.
     */
    public interface OnInfinitePageChangeListener {
        void onPageScrolled(Optional<MapItem> indicator, float positionOffset, int positionOffsetPixels);

        void onPageSelected(Optional<MapItem> indicator);

        void onPageScrollStateChanged(int state);

        /**
         * Called when a scroll has come to rest and the pager is centred again on the new current
         * item.
         */
        void onPageScrollFinished(Optional<MapItem> newIndicator);
    }

    /**
     * Null until set; every callback checks it first, so events that arrive with no listener are
     * dropped, not queued.
     */
    private OnInfinitePageChangeListener infiniteListener;

    /**
     * True while the pager moves itself back to the middle page; the page events of that jump are
     * not passed on.
     */
    private boolean recentering = false;

    public InfiniteViewPager(Context context) {
        super(context);
        init();
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the forwarding listener exists before any adapter or outside
     * listener is set.
     */
    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is the base pager's index, 0 to 2, turned into the item on that page;
                // during the jump back to the middle these calls are not forwarded.
                if (!recentering && infiniteListener != null) {
                    infiniteListener.onPageScrolled(getInfiniteAdapter().getIndicatorAt(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!recentering && infiniteListener != null) {
                    infiniteListener.onPageSelected(getInfiniteAdapter().getIndicatorAt(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Re-centre first, so the listener already sees the new neighbours when it hears
                // that the pager is idle.
                if (state == SCROLL_STATE_IDLE) {
                    recenter();
                }
                // The state itself is always forwarded, even after a recenter; the finish event
                // follows only for idle and carries the item recenter has just made current.
                if (infiniteListener != null) {
                    infiniteListener.onPageScrollStateChanged(state);
                    if (state == SCROLL_STATE_IDLE) {
                        infiniteListener.onPageScrollFinished(getInfiniteAdapter().getCurrentIndicator());
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Moves to the middle at once, so the pager opens on the current item rather than the
        // neighbour on the first page.
        super.setAdapter(adapter);
        jumpToCenter();
    }

    public void setOnInfinitePageChangeListener(OnInfinitePageChangeListener listener) {
        this.infiniteListener = listener;
    }

    @SuppressWarnings("unchecked")
    private InfinitePagerAdapter<MapItem> getInfiniteAdapter() {
        // Unchecked cast that every caller relies on; an adapter of another type fails here at
        // first use.
        return (InfinitePagerAdapter<MapItem>) getAdapter();
    }

    /**
     * Shows the given item as the current card and tells the listener the new item as a
     * selected page.
     */
    public void setCurrentIndicator(Optional<MapItem> indicator) {
        // The adapter changes before the jump, so page 1 already shows the new item when the pager
        // lands on it; the listener is told directly because the jump's own events are suppressed.
        getInfiniteAdapter().setCurrentIndicator(indicator);
        jumpToCenter();
        if (infiniteListener != null) {
            infiniteListener.onPageSelected(indicator);
        }
    }

    public boolean canMoveToPreviousItem() {
        return getInfiniteAdapter().getPreviousIndicator().isPresent();
    }

    public boolean canMoveToNextItem() {
        return getInfiniteAdapter().getNextIndicator().isPresent();
    }

    public void moveToPreviousItem() {
        if (canMoveToPreviousItem()) {
            moveTo(getInfiniteAdapter().getPreviousIndicator());
        }
    }

    public void moveToNextItem() {
        if (canMoveToNextItem()) {
            moveTo(getInfiniteAdapter().getNextIndicator());
        }
    }

    /**
     * A move by the arrow buttons is done at once, without a drag; the listener then hears the
     * idle state and the finish that a swipe ends with.
     */
    private void moveTo(Optional<MapItem> indicator) {
        setCurrentIndicator(indicator);
        if (infiniteListener != null) {
            infiniteListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            infiniteListener.onPageScrollFinished(indicator);
        }
    }

    /**
     * Pages refilled in place (e.g. new neighbours) leave the pager at rest; the listener hears the
     * idle state, as after a move.
     */
    void onPagesRefilled() {
        // Only the idle state is sent here; unlike moveTo, no finish event follows.
        if (infiniteListener != null) {
            infiniteListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    /**
     * After a swipe to a side page, that page's item becomes the current one. A side page without
     * an item (past either end) leaves the current item as it is, so the pager just goes back.
     */
    private void recenter() {
        // Example: a swipe to the next page leaves the current position at 2, so the item on page
        // 2 becomes current and the pager jumps back to 1.
        int position = getCurrentItem();
        if (position == CENTER_PAGE) {
            return;
        }
        InfinitePagerAdapter<MapItem> adapter = getInfiniteAdapter();
        Optional<MapItem> reached = adapter.getIndicatorAt(position);
        if (reached.isPresent()) {
            adapter.setCurrentIndicator(reached);
        }
        // Runs even when no item was found, so a swipe past an end still lands back on the
        // unchanged middle page.
        jumpToCenter();
    }

    private void jumpToCenter() {
        // Skipped when already centred, so a call at rest raises no page events at all.
        if (getCurrentItem() != CENTER_PAGE) {
            // The base pager reports a non-animated setCurrentItem to its listeners during the
            // call itself, so wrapping it in the flag is enough to hide that jump.
            recentering = true;
            setCurrentItem(CENTER_PAGE, false);
            recentering = false;
        }
    }
}
