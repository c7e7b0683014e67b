/*
 * Generic Gson wrapper exposing the payload under the JSON key result.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class APIResponse<T>{

    @SerializedName("result")
    public T result;
}
