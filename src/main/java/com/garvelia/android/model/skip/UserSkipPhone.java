/*
 * Wraps the skip phone response: an error code, a status message and the nested Datum of this
 * package, filled by Gson from the keys error, data and statusmessage. As a Parcelable it writes
 * the int, then the Datum, then the string. Its Parcel constructor reads them back in that exact
 * order.
 */
package com.garvelia.android.model.skip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class to map the
 * skip phone json response
 */
public class UserSkipPhone implements Parcelable {

    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";

    @SerializedName("error")
    private int mError;

    /**
     * This is the Datum in this same package, com.garvelia.android.model.skip, not the user profile
     * Datum.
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
        // The nested Datum writes its own nine fields through its writeToParcel; flags are passed
        // down unchanged.
        dest.writeParcelable(this.mDatum, flags);
        dest.writeString(this.mStatusmessage);
    }

    public UserSkipPhone() {
    }

    public UserSkipPhone(Parcel in) {
        this.mError = in.readInt();
        // Datum's class loader lets readParcelable find the class named in the Parcel and call
        // Datum.CREATOR to rebuild it.
        this.mDatum = in.readParcelable(Datum.class.getClassLoader());
        this.mStatusmessage = in.readString();
    }

    /**
     * Lets Android rebuild this object, and arrays of it, from a Parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<UserSkipPhone> CREATOR = new Parcelable.Creator<UserSkipPhone>() {
        @Override
        public UserSkipPhone createFromParcel(Parcel source) {
            return new UserSkipPhone(source);
        }

        @Override
        public UserSkipPhone[] newArray(int size) {
            return new UserSkipPhone[size];
        }
    };
}
