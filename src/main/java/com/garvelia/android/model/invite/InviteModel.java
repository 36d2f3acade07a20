/*
 * Wraps one invite response, parsed by Gson and passed between components as a Parcelable: an
 * integer error code, the nested invite Datum under the data key, and a status message. The nested
 * Datum is parcelled through writeParcelable and readParcelable, so its own field order sits
 * inside this object's int, object, string sequence.
 */
package com.garvelia.android.model.invite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InviteModel implements Parcelable
{

    @SerializedName("error")
    private int mError;
    /**
     * This Datum is the invite package's class, with string share counts, not the contactinvite
     * one that carries contacts.
     */
    @SerializedName("data")
    private Datum mDatum;
    @SerializedName("statusmessage")
    private String mStatusmessage;

    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";

    /**
     * @param error
     * The error
     */
    public void setError(int error) {
        this.mError = error;
    }

    /**
     * @return The error
     */
    public int getError() {
        return mError;
    }

    /**
     * @param datum
     * The data
     */
    public void setDatum(Datum datum) {
        this.mDatum = datum;
    }

    /**
     * @return The datum
     */
    public Datum getDatum() {
        return mDatum;
    }

    /**
     * @param statusmessage
     * The statusmessage
     */
    public void setStatusmessage(String statusmessage) {
        this.mStatusmessage = statusmessage;
    }

    /**
     * @return The statusmessage
     */
    public String getStatusmessage() {
        return mStatusmessage;
    }

    public static final Creator<InviteModel> CREATOR = new Creator<InviteModel>() {
        @Override
        public InviteModel createFromParcel(Parcel in) {
            return new InviteModel(in);
        }

        @Override
        public InviteModel[] newArray(int size) {
            return new InviteModel[size];
        }
    };

    public InviteModel(Parcel in) {
        this.mError = in.readInt();
        // Datum's class loader lets readParcelable locate its CREATOR; a null payload written in
        // writeToParcel reads back as null.
        this.mDatum = in.readParcelable(Datum.class.getClassLoader());
        this.mStatusmessage = in.readString();
    }

    public InviteModel(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mError);
        // Passes the caller's flags on to Datum's own writeToParcel.
        dest.writeParcelable(mDatum, flags);
        dest.writeString(mStatusmessage);
    }
}
