package com.welvotec.welvotec.ui.view;

/**
 * Interface to notify the status change of final child listview's scrolling state.
 */
public interface PagingEnableListener {
    /**
     * isFixed reports the new scrolling state of the last child list.
     */
    public void onFix(boolean isFixed);
}
