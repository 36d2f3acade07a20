/*
 * City entry filled by Gson from city_id and city_name and passed between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order, id then name, because a
 * Parcel is read back by position.
 */
package com.garvelia.android.model.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A city of the city list.
 */
public class Datum implements Parcelable {

    @SerializedName("city_id")
    private int mCityId;

    @SerializedName("city_name")
    private String mCityName;

    public int getCityId() {
        return mCityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public Datum() {
    }

    public Datum(Parcel in) {
        this.mCityId = in.readInt();
        this.mCityName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCityId);
        dest.writeString(this.mCityName);
    }

    /**
     * Android looks up this field by name to rebuild Datum objects from a parcel.
     */
    public static final Parcelable.Creator<Datum> CREATOR = new Parcelable.Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel source) {
            return new Datum(source);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };
}
