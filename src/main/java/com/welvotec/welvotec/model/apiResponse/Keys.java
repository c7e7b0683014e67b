/*
 * Holds a public key, an access token and a numeric expiry, parsed from JSON or built directly.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class Keys {

    @SerializedName("public_key")
    public String publicKey;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires")
    public long expires;

    /**
     * Sets all three fields as given, for building instances outside JSON parsing.
     */
    public Keys(String publicKey, String accessToken, long expires) {
        this.publicKey = publicKey;
        this.accessToken = accessToken;
        this.expires = expires;
    }

    @Override
    public String toString() {
        return "Keys{" +
                "publicKey='" + publicKey + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expires=" + expires +
                '}';
    }
}
