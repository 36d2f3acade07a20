package com.garvelia.android.model.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps an offer list response: one page of offers.
 */
public class OfferModel implements Parcelable {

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

    public OfferModel() {
    }

    public OfferModel(Parcel in) {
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

    public static final Parcelable.Creator<OfferModel> CREATOR = new Parcelable.Creator<OfferModel>() {
        @Override
        public OfferModel createFromParcel(Parcel source) {
            return new OfferModel(source);
        }

        @Override
        public OfferModel[] newArray(int size) {
            return new OfferModel[size];
        }
    };
}
