/*
 * Gson reads user_id, code, statuscode, name and email into this class, and it is carried between
 * screens as a Parcelable. writeToParcel and the Parcel constructor use the same field order: int,
 * String, int, String, String. They must change together, because a Parcel is read by position and
 * a mismatch shifts every later field.
 */
package com.garvelia.android.model.phonevarification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class to map the
 * user data of the phone authentication json response.
 * statuscode is 0 for a user with no details yet and 1 for a registered one.
 */
public class Datum implements Parcelable {

    @SerializedName("user_id")
    private int mUserId;

    @SerializedName("code")
    private String mCode;

    @SerializedName("statuscode")
    private int mStatuscode;

    @SerializedName("name")
    private String mName;

    @SerializedName("email")
    private String mEmail;

    public int getUserId() {
        return mUserId;
    }

    public String getCode() {
        return mCode;
    }

    public int getStatuscode() {
        return mStatuscode;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public Datum() {
    }

    public Datum(Parcel in) {
        this.mUserId = in.readInt();
        this.mCode = in.readString();
        this.mStatuscode = in.readInt();
        this.mName = in.readString();
        this.mEmail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mUserId);
        dest.writeString(this.mCode);
        dest.writeInt(this.mStatuscode);
        dest.writeString(this.mName);
        dest.writeString(this.mEmail);
    }

    /**
     * Android uses this to recreate a Datum from a parcel and to size arrays of them.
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
