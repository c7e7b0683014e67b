/*
 * Gson model bundling the user's own profile, the friend list, the chat room list and a version
 * string from one response; fields are filled by reflection and read only through getters.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CitizenInitInfo {
    @SerializedName("profile")
    private ProfileMyself profile;

    public ProfileMyself getProfile() {
        return profile;
    }

    @SerializedName("friends")
    private List<Friend> friends;

    public List<Friend> getFriends() {
        return friends;
    }

    public List<ChatRoomNormal> getChatrooms() {
        return chatrooms;
    }

    @SerializedName("chatrooms")
    private List<ChatRoomNormal> chatrooms;

    public String getVersionName() {
        return version;
    }

    @SerializedName("version")
    private String version;

    /**
     * Gson can call this private constructor reflectively, while other classes cannot create
     * instances.
     */
    private CitizenInitInfo() { }
}
