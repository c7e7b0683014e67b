/*
 * Gson model pairing another user's profile with that user's burble list, read from the JSON keys
 * profile and events.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.ProfileOthers;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileAndBurbles {
    @SerializedName("profile")
    public ProfileOthers profile;
    @SerializedName("events")
    public List<Burble> burbles;

}
