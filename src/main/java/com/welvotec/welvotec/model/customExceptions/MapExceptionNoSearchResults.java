package com.welvotec.welvotec.model.customExceptions;

/**
 * Marker exception for a search with no results; it carries no state.
 */
public class MapExceptionNoSearchResults extends Exception {
    // OPTIMIZE: 인스턴스 하나 만드는 걸로 끝나게.
}
