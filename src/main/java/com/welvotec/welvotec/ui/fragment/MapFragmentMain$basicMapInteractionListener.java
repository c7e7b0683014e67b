package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.ui.view.TouchableWrapper;
import com.welvotec.welvotec.ui.view.TouchableWrapper.UserInteractionListener;
import com.welvotec.welvotec.util.ErrorHandler;

/**
 * Turns raw map gestures into marker redraws and delayed auto-refreshes.
 */
class MapFragmentMain$basicMapInteractionListener implements TouchableWrapper.UserInteractionListener {
    final MapFragmentMain fragment;

    MapFragmentMain$basicMapInteractionListener(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onTouchDown() {
        ErrorHandler.logVervose("mapInteraction", "onTouchDown");
        this.fragment.removePlaceMarker();
        ErrorHandler.logVervose("mapInteraction", "unsub - start to draw markers");
        // Touch-down stops any marker adjustment or drawing in progress, so a moving viewport is
        // not drawn over.
        this.fragment.startToAdjustMarkers.unsubscribe();
        this.fragment.drawingMarkers.unsubscribe();
    }

    @Override
    public void onTouchUp() {
        ErrorHandler.logVervose("mapInteraction", "onTouchUp");
        // The viewport must be set before adjustVisibleItems, which reads it from the actor.
        this.fragment.currentMarkableActor.setCurrentViewport(this.fragment.getCurrentViewport());
        this.fragment.startToAdjustMarkers = this.fragment.adjustVisibleItems(this.fragment.currentMarkableActor);
    }

    @Override
    public void onPinch() {
        ErrorHandler.logVervose("mapInteraction", "onPinch");
        if (this.fragment.autoRefreshEnabled) {
            this.fragment.updateItemsDelayed(1000);
        }
    }

    @Override
    public void onDrag() {
        ErrorHandler.logVervose("mapInteraction", "onDrag");
        // Drag refreshes when there is no earlier reference, when the rounded zoom changed, for
        // example 14.4 to 14.6 rounds 14 to 15, or when the viewport moved far enough; otherwise
        // no refresh happens.
        if (this.fragment.lastMapReference == null) {
            if (this.fragment.autoRefreshEnabled) {
                this.fragment.updateItemsDelayed(1000);
            }
        } else if (Math.round(this.fragment.getCurrentZoom()) != Math.round(this.fragment.lastMapReference.getZoom())) {
            if (this.fragment.autoRefreshEnabled) {
                this.fragment.updateItemsDelayed(1000);
            }
        } else if (this.fragment.isAFarEnoughFromB(this.fragment.getCurrentViewport(), this.fragment.lastMapReference.getViewport())) {
            if (this.fragment.autoRefreshEnabled) {
                this.fragment.updateItemsDelayed(1000);
            }
        } else {
            ErrorHandler.logVervose("autorefresh", "oops, it is too near!");
        }
    }

    @Override
    public void onDoubleTap() {
        ErrorHandler.logVervose("mapInteraction", "onDoubleTap");
        // Double tap changes zoom, so it takes the pinch path.
        onPinch();
    }

    @Override
    public void onDoubleTapAndDrag() {
        onPinch();
    }

    @Override
    public void onMultiTap() {
        onPinch();
    }
}
