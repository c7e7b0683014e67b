package com.welvotec.welvotec.ui.activity;

/**
 * The main screens the activity can show.
 */
public enum MainActivity$ThemeStatus {
    HOME,
    NEWS_FEED,
    MY_BURBLES,
    CHAT_LIST,
    FOLLOWING
}
