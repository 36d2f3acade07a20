/*
 * Holds the phone authentication response, which Gson fills from the JSON keys error, data and
 * statusmessage through the @SerializedName annotations, and lets that result travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three fields in the same order: int, then nested Parcelable, then string. A Parcel is read back
 * by position, not by name. CREATOR rebuilds an instance by calling the Parcel constructor.
 */
package com.garvelia.android.model.phonevarification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class to map the
 * phone authentication json response
 */
public class PhoneAuthModel implements Parcelable {

    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";
    @SerializedName("error")
    private int mError;

    /**
     * Datum resolves to the class of that name in this package, since none is imported. If the
     * response has no data key, Gson leaves this null.
     */
    @SerializedName("data")
    private Datum mDatum;

    @SerializedName("statusmessage")
    private String mStatusmessage;

    public void setError(int error) {
        this.mError = error;
    }

    public int getError() {
        return mError;
    }

    public void setDatum(Datum datum) {
        this.mDatum = datum;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mError);
        // writeParcelable records the nested object's class name before its fields, and a null
        // mDatum is written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(this.mDatum, flags);
        dest.writeString(this.mStatusmessage);
    }

    /**
     * Gson can build the object through this no-argument constructor, so any key missing from the
     * JSON leaves its field at 0 or null.
     */
    public PhoneAuthModel() {
    }

    public PhoneAuthModel(Parcel in) {
        this.mError = in.readInt();
        this.mDatum = in.readParcelable(Datum.class.getClassLoader());
        this.mStatusmessage = in.readString();
    }

    public static final Parcelable.Creator<PhoneAuthModel> CREATOR = new Parcelable.Creator<PhoneAuthModel>() {
        @Override
        public PhoneAuthModel createFromParcel(Parcel source) {
            return new PhoneAuthModel(source);
        }

        @Override
        public PhoneAuthModel[] newArray(int size) {
            return new PhoneAuthModel[size];
        }
    };
}
