package com.garvelia.android.model.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the city list response.
 */
public class CityList implements Parcelable {

    @SerializedName("error")
    private int mError;

    @SerializedName("data")
    private List<Datum> mData;

    @SerializedName("statusmessage")
    private String mStatusmessage;

    public int getError() {
        return mError;
    }

    public List<Datum> getData() {
        return mData;
    }

    public String getStatusmessage() {
        return mStatusmessage;
    }

    public CityList() {
    }

    public CityList(Parcel in) {
        this.mError = in.readInt();
        this.mData = new ArrayList<Datum>();
        in.readTypedList(this.mData, Datum.CREATOR);
        this.mStatusmessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mError);
        dest.writeTypedList(this.mData);
        dest.writeString(this.mStatusmessage);
    }

    public static final Parcelable.Creator<CityList> CREATOR = new Parcelable.Creator<CityList>() {
        @Override
        public CityList createFromParcel(Parcel source) {
            return new CityList(source);
        }

        @Override
        public CityList[] newArray(int size) {
            return new CityList[size];
        }
    };
}
