/*
 * Gson mapping of a Google geocoding JSON response. It holds a results list plus a status, and
 * each result carries a formatted address, geometry, types and address components. The getFirst*
 * accessors read only the first result and return Optional.absent when the list is null or empty,
 * so callers never index it themselves. Result.getCountryCode picks the first address component
 * typed "country" and returns its short name.
 */
package com.welvotec.welvotec.service.location;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoogleGeocodingResult {

	public static class Geometry {
		public static class Location {
			@SerializedName("lat") double lat;
			@SerializedName("lng") double lng;
		}
		public static class Viewport {
			@SerializedName("northeast") private Location northeast;
			@SerializedName("southwest") private Location southwest;
		}

		@SerializedName("location") Location location;
		@SerializedName("location_type") private String location_type;
		@SerializedName("viewport") private Viewport viewport;
	}

	public static class AddressComponent {
		@SerializedName("long_name") private String long_name;
		@SerializedName("short_name") String short_name;
		@SerializedName("types") List<String> types;
	}


	/**
	 * Gson leaves this null when the response has no "results" key, which is why every accessor
	 * checks for null before size.
	 */
	@SerializedName("results") private List<Result> results;
	@SerializedName("status") private String status;


	public static class Result {
		@SerializedName("formatted_address") private String formatted_address;
		@SerializedName("geometry") private Geometry geometry;
		@SerializedName("types") private List<String> types;
		@SerializedName("address_components") private List<AddressComponent> address_components;

		public Optional<LatLng> getLatLng() {
			if (geometry != null) {
				// Absent only when geometry itself is missing; the nested location is read
				// directly.
				return Optional.of(new LatLng(geometry.location.lat, geometry.location.lng));
			} else {
				return Optional.absent();
			}
		}

		public String getFormattedAddress() {
			return formatted_address;
		}


		public Optional<String> getCountryCode() {

			// Collections2.filter returns a view with no indexed access, so it is copied into an
			// ArrayList before get(0).
			List<AddressComponent> countries = new ArrayList<>(Collections2.filter(address_components, new Predicate<AddressComponent>() {
				@Override
				public boolean apply(AddressComponent input) {
					return input.types.contains("country");
				}
			}));
			if (countries.size() > 0) {
				// fromNullable keeps a component that has no short_name from becoming a present
				// null.
				return Optional.fromNullable(countries.get(0).short_name);
			} else {
				return Optional.absent();
			}
		}
	}

	public Optional<String> getFirstFormattedAddress() {
		if (results != null && results.size() > 0) {
			String str = results.get(0).getFormattedAddress();

			// An empty formatted address is reported as absent, just like having no results.
			return str.isEmpty() ? Optional.<String>absent() : Optional.of(str);

		} else {
			return Optional.absent();
		}
	}

	public Optional<LatLng> getFirstLatLng() {
		if (results != null && results.size() > 0) {
			return results.get(0).getLatLng();
		} else {
			return Optional.absent();
		}
	}

	public Optional<String> getFirstCountryCode() {
		if (results != null && results.size() > 0) {
			return results.get(0).getCountryCode();
		} else {
			return Optional.absent();
		}
	}
}
