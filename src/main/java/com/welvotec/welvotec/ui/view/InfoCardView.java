/*
 * Interface for map info cards that return the map item they display.
 */
package com.welvotec.welvotec.ui.view;

import com.welvotec.welvotec.model.domain.MapItem;

public interface InfoCardView {
    public MapItem getWelvoTecItem();
}
