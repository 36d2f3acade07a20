/*
 * Wraps one offer-details reply that Gson fills from JSON: an error code, a status message and
 * this package's offer-details Datum under the "data" key. It passes between Android components as
 * a Parcelable. Both the write and the read use the order error, then nested Datum, then status
 * message.
 */
package com.garvelia.android.model.offerdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OfferDetailsModel implements Parcelable {
    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";

    @SerializedName(FIELD_ERROR)
    private int mError;

    @SerializedName(FIELD_DATA)
    private Datum mDatum;

    @SerializedName(FIELD_STATUSMESSAGE)
    private String mStatusmessage;

    public OfferDetailsModel() {
    }

    //<editor-fold desc="Setters and Getters">
    public void setError(int error) {
        this.mError = error;
    }

    public int getError() {
        return mError;
    }

    public void setDatum(Datum data) {
        this.mDatum = data;
    }

    public Datum getDatum() {
        return mDatum;
    }

    public void setStatusmessage(String statusmessage) {
        this.mStatusmessage = statusmessage;
    }

    public String getStatusmessage() {
        return mStatusmessage;
    }
    //</editor-fold>

    public OfferDetailsModel(Parcel parcel) {
        mError = parcel.readInt();
        // readParcelable uses the class name stored beside the payload to find that class's
        // CREATOR, and returns null when null was written.
        mDatum = parcel.readParcelable(Datum.class.getClassLoader());
        mStatusmessage = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mError);
        // Passes flags on so the nested Datum is written with the same flags as this wrapper.
        parcel.writeParcelable(mDatum, flags);
        parcel.writeString(mStatusmessage);
    }

    public static final Creator<OfferDetailsModel> CREATOR = new Creator<OfferDetailsModel>() {
        @Override
        public OfferDetailsModel createFromParcel(Parcel parcel) {
            return new OfferDetailsModel(parcel);
        }

        @Override
        public OfferDetailsModel[] newArray(int i) {
            return new OfferDetailsModel[i];
        }
    };

}
