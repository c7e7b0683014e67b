/*
 * The top-level response read by Gson: a status string and the list of places. Gson leaves results
 * null when the JSON has no such key.
 */
package com.welvotec.welvotec.model.googlePlace;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Places Text Search response. status is "OK", "ZERO_RESULTS", "OVER_QUERY_LIMIT" and so on.
 */
public class GooglePlaceSearchResult {
    @SerializedName("status") public String status;
    @SerializedName("results") public List<GooglePlace> results;
}
