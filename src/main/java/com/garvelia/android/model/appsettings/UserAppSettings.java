/*
 * Wraps a JSON reply holding an error code, one Datum under "data" and a status message, all
 * filled by Gson through the @SerializedName keys. It is Parcelable and nests its Datum using
 * Datum's own CREATOR.
 */
package com.garvelia.android.model.appsettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserAppSettings implements Parcelable {

    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";
    @SerializedName(FIELD_ERROR)
    private int mError;
    @SerializedName(FIELD_DATA)
    private Datum mDatum;
    @SerializedName(FIELD_STATUSMESSAGE)
    private String mStatusmessage;

    public UserAppSettings() {
    }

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

    public static final Creator<UserAppSettings> CREATOR = new Creator<UserAppSettings>() {
        @Override
        public UserAppSettings createFromParcel(Parcel in) {
            return new UserAppSettings(in);
        }

        @Override
        public UserAppSettings[] newArray(int size) {
            return new UserAppSettings[size];
        }
    };
    public UserAppSettings(Parcel in){
        this.mError = in.readInt();
        // The Datum class loader lets the Parcel find Datum's CREATOR. The read order of error,
        // Datum and message must match writeToParcel.
        this.mDatum = in.readParcelable(Datum.class.getClassLoader());
        this.mStatusmessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mError);
        // writeParcelable records the Datum's class name before its fields, and readParcelable
        // uses that name to rebuild it.
        dest.writeParcelable(this.mDatum,flags);
        dest.writeString(this.mStatusmessage);
    }
}
