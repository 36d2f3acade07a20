/*
 * Models a response whose data field is a plain string, alongside an integer error code and a
 * status message, for Gson parsing and Parcel transfer. The three fields are parcelled as int,
 * string, string, in that order.
 */
package com.garvelia.android.model.contactinvited;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvitedModel implements Parcelable
{

    @SerializedName("error")
    private int mError;
    /**
     * Unlike the contactinvite and invite wrappers, data here is declared as a string, not a
     * nested object.
     */
    @SerializedName("data")
    private String mDatum;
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
    public void setDatum(String datum) {
        this.mDatum = datum;
    }

    /**
     * @return The datum
     */
    public String getDatum() {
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

    /**
     * Android calls this field to rebuild an InvitedModel; newArray returns slots that are all
     * null.
     */
    public static final Creator<InvitedModel> CREATOR = new Creator<InvitedModel>() {
        @Override
        public InvitedModel createFromParcel(Parcel in) {
            return new InvitedModel(in);
        }

        @Override
        public InvitedModel[] newArray(int size) {
            return new InvitedModel[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; a null string written there comes back as
     * null.
     */
    public InvitedModel(Parcel in) {
        this.mError = in.readInt();
        this.mDatum = in.readString();
        this.mStatusmessage = in.readString();
    }

    /**
     * Leaves error at 0 and both strings null until Gson or the setters fill them.
     */
    public InvitedModel(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mError);
        dest.writeString(mDatum);
        dest.writeString(mStatusmessage);
    }
}
