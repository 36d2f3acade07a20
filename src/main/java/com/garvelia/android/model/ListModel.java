package com.garvelia.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list response: error code, status message and the list under "data". Each list model names
 * its item type.
 */
public class ListModel<T> {

    @SerializedName("error")
    private int mError;

    @SerializedName("data")
    private List<T> mData;

    @SerializedName("statusmessage")
    private String mStatusmessage;

    public int getError() {
        return mError;
    }

    public List<T> getData() {
        return mData;
    }

    public String getStatusmessage() {
        return mStatusmessage;
    }
}
