package com.welvotec.welvotec.model.customExceptions;

/**
 * Marker exception used by map code; it carries no state.
 */
public class MapExceptionClearMarker extends Exception {
    // OPTIMIZE: 인스턴스 하나 만드는 걸로 끝나게.
}
