/*
 * Keeps three fixed page containers and refills them whenever the current indicator changes, so a
 * pager can be paged without end. A subclass supplies the content for one indicator plus the
 * previous and next indicators. instantiateItem creates a container for a position and fills it;
 * destroyItem clears the slot. setCurrentIndicator refills every container the pager holds at that
 * moment. saveState and restoreState carry the current indicator as text.
 */
package com.welvotec.welvotec.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.base.Optional;

/**
 * Adapter of an endless pager. It always holds three pages: 0 shows the previous indicator, 1 the
 * current one and 2 the next. InfiniteViewPager keeps page 1 in view; after a swipe it moves the
 * current indicator to the page swiped to and the pages are filled again around it.
 */
public abstract class InfinitePagerAdapter<T> extends PagerAdapter {

    private static final int PAGE_COUNT = 3;
    private static final String STATE_INDICATOR = "indicator";

    /**
     * May be absent; an absent indicator is passed on to the subclass as it is, to build an empty
     * page.
     */
    private Optional<T> currentIndicator;

    /**
     * Page containers by position. A slot is null while the pager has that page destroyed; it is
     * filled when the pager instantiates it again.
     */
    private final ViewGroup[] pages = new ViewGroup[PAGE_COUNT];

    public InfinitePagerAdapter(Optional<T> initialIndicator) {
        currentIndicator = initialIndicator;
    }

    /**
     * Builds the page content for one indicator (absent for an empty page).
     */
    public abstract ViewGroup instantiateItem(Optional<T> indicator);

    /**
     * Text form of an indicator, kept in the pager's saved state.
     */
    public abstract String getStringRepresentation(Optional<T> indicator);

    /**
     * Indicator back from its text form; null when it cannot be rebuilt.
     */
    public abstract Optional<T> convertToIndicator(String representation);

    public abstract Optional<T> getNextIndicator();

    public abstract Optional<T> getPreviousIndicator();

    public Optional<T> getCurrentIndicator() {
        return currentIndicator;
    }

    /**
     * Makes the given indicator the current one and fills the three pages around it.
     */
    public void setCurrentIndicator(Optional<T> indicator) {
        currentIndicator = indicator;
        // currentIndicator is assigned before any page is filled, because getPreviousIndicator and
        // getNextIndicator take no argument and are read during fillPage.
        fillPage(1);
        fillPage(0);
        fillPage(2);
    }

    /**
     * Indicator shown at a page position: 0 previous, 1 current, 2 next.
     */
    Optional<T> getIndicatorAt(int position) {
        switch (position) {
            case 0:
                return getPreviousIndicator();
            case 2:
                return getNextIndicator();
            default:
                // Any position other than 0 or 2 shows the current indicator.
                return getCurrentIndicator();
        }
    }

    /**
     * Rebuilds the content of one page (0 previous, 1 current, 2 next) from its indicator. A page
     * the pager does not hold now is skipped; it is built when instantiated.
     */
    protected void fillPage(int position) {
        ViewGroup page = pages[position];
        if (page == null) {
            return;
        }
        // Old content is removed first, so a container always holds exactly one child: the content
        // for its present indicator.
        page.removeAllViews();
        page.addView(instantiateItem(getIndicatorAt(position)));
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each position gets a plain container, so a page can be refilled without the pager
        // having to replace it.
        FrameLayout page = new FrameLayout(container.getContext());
        // The slot is set before fillPage, which would otherwise skip the page as not held.
        pages[position] = page;
        fillPage(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is cleared only if it still holds this container. Destroying an older container
        // after a newer one was made for the same position then leaves the newer one in place.
        if (pages[position] == object) {
            pages[position] = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Called even when the current indicator is absent, so getStringRepresentation has to
        // handle an absent value.
        state.putString(STATE_INDICATOR, getStringRepresentation(currentIndicator));
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            // Bundle.getString gives null when the key is missing, so convertToIndicator can
            // receive null.
            Optional<T> indicator = convertToIndicator(((Bundle) state).getString(STATE_INDICATOR));
            // A subclass that cannot rebuild its indicators returns null; the current one stays.
            if (indicator != null) {
                setCurrentIndicator(indicator);
            }
        }
    }
}
