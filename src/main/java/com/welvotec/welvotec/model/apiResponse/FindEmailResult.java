/*
 * Gson model carrying the list of emails under the JSON key email, exposed through a getter and
 * setter named emailList; the setter replaces the list reference.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FindEmailResult{
    ////////////////////////////////////////////// SERVER ////////////////////////////////////////////

    @SerializedName("email")
    private ArrayList<String> email;

    public ArrayList<String> getEmailList() {
        return email;
    }

    public void setEmailList(ArrayList<String> emailList) {
        this.email = emailList;
    }
}
