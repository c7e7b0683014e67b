package com.welvotec.welvotec.ui.activity;

/**
 * Which side drawers may be opened; applied through setDrawerEnableTotally.
 */
public enum MainActivity$DrawerEnableStatus {
    FULL_ENABLE,
    RIGHT_ENABLE,
    LEFT_ENABLE,
    NONE_ENABLE
}
