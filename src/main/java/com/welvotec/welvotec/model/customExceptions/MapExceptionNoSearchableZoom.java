package com.welvotec.welvotec.model.customExceptions;

/**
 * Marker exception for a zoom level where search is not allowed; it carries no state.
 */
public class MapExceptionNoSearchableZoom extends Exception {
    // OPTIMIZE: 인스턴스 하나 만드는 걸로 끝나게.
}
