/*
 * Gson fills it from range and cats, and it travels as a Parcelable. The parcel holds the range
 * first, then the categories as a typed list rebuilt with Cat.CREATOR, so Cat must itself be
 * Parcelable.
 */
package com.garvelia.android.model.nearbysettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a model class to map the
 * nearby settings of a user: the range in km and the categories with their ticks.
 */
public class Datum implements Parcelable {

    @SerializedName("range")
    private int mRange;

    @SerializedName("cats")
    private List<Cat> mCats;

    public int getRange() {
        return mRange;
    }

    public List<Cat> getCats() {
        return mCats;
    }

    public Datum() {
    }

    public Datum(Parcel in) {
        this.mRange = in.readInt();
        // readTypedList fills a list it is given, so an empty one must exist first.
        this.mCats = new ArrayList<Cat>();
        in.readTypedList(this.mCats, Cat.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRange);
        // Order matches the Parcel constructor: range, then categories.
        dest.writeTypedList(this.mCats);
    }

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
