/*
 * Wraps one reply that Gson fills from JSON: an error code, a status message and a payload of this
 * package's Datum class under the "data" key. It passes between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one order, error then Datum then
 * status message, and must change together.
 */
package com.garvelia.android.model.nearbysettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserNearBySettings implements Parcelable {
    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";

    @SerializedName(FIELD_ERROR)
    private int mError;

    @SerializedName(FIELD_DATA)
    private Datum mDatum;

    @SerializedName(FIELD_STATUSMESSAGE)
    private String mStatusmessage;

    public UserNearBySettings() {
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

    public UserNearBySettings(Parcel parcel) {
        mError = parcel.readInt();
        // readParcelable reads the class name that writeParcelable stored, finds that class's
        // CREATOR through the given class loader and rebuilds the payload; a null Datum written on
        // the other side comes back as null.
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

    public static final Creator<UserNearBySettings> CREATOR = new Creator<UserNearBySettings>() {
        @Override
        public UserNearBySettings createFromParcel(Parcel parcel) {
            return new UserNearBySettings(parcel);
        }

        @Override
        public UserNearBySettings[] newArray(int i) {
            return new UserNearBySettings[i];
        }
    };

}
