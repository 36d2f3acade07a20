/*
 * Wraps the user profile response: an error code, a status message and the profile Datum of this
 * package, filled by Gson from the keys error, data and statusmessage. As a Parcelable it writes
 * the int, then the nested Datum, then the string. The Parcel constructor reads them back in that
 * same order, because a Parcel has no field names.
 */
package com.garvelia.android.model.userProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class to map the
 * user profile json response
 */
public class UserProfileModel implements Parcelable {

    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";

    @SerializedName("error")
    private int mError;

    /**
     * This is the Datum in this same package, com.garvelia.android.model.userProfile, not the skip
     * phone Datum.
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
        // The nested profile writes its own fields here, between the error code and the status
        // message; a null mDatum is written as a null marker.
        dest.writeParcelable(this.mDatum, flags);
        dest.writeString(this.mStatusmessage);
    }

    public UserProfileModel() {
    }

    public UserProfileModel(Parcel in) {
        this.mError = in.readInt();
        // Passing Datum's class loader lets readParcelable resolve the stored class name and call
        // that class's CREATOR; a null marker gives back null.
        this.mDatum = in.readParcelable(Datum.class.getClassLoader());
        this.mStatusmessage = in.readString();
    }

    /**
     * Rebuilds this object from a Parcel through the Parcel constructor; newArray only allocates
     * an array of null slots.
     */
    public static final Parcelable.Creator<UserProfileModel> CREATOR = new Parcelable.Creator<UserProfileModel>() {
        @Override
        public UserProfileModel createFromParcel(Parcel source) {
            return new UserProfileModel(source);
        }

        @Override
        public UserProfileModel[] newArray(int size) {
            return new UserProfileModel[size];
        }
    };
}
