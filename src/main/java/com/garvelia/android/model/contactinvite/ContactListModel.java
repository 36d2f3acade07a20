/*
 * Wraps one contact-invite response for Gson parsing and Parcel transfer: an integer error code,
 * the nested contactinvite Datum under the data key, and a status message. The nested Datum is
 * written and read through writeParcelable and readParcelable, so its own field order governs the
 * middle of this Parcel.
 */
package com.garvelia.android.model.contactinvite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContactListModel implements Parcelable
{

    @SerializedName("error")
    private int mError;
    /**
     * This Datum is the contactinvite class from this package, not the category or invite class of
     * the same name.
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




    public static final Creator<ContactListModel> CREATOR = new Creator<ContactListModel>() {
        @Override
        public ContactListModel createFromParcel(Parcel in) {
            return new ContactListModel(in);
        }

        @Override
        public ContactListModel[] newArray(int size) {
            return new ContactListModel[size];
        }
    };

    public ContactListModel(Parcel in) {
        this.mError = in.readInt();
        // The class loader lets readParcelable find Datum's CREATOR; a null mDatum written by
        // writeToParcel reads back as null.
        this.mDatum = in.readParcelable(Datum.class.getClassLoader());
        this.mStatusmessage = in.readString();
    }

    public ContactListModel(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mError);
        // Sits between the error int and the message string, matching the constructor's read
        // order.
        dest.writeParcelable(mDatum, flags);
        dest.writeString(mStatusmessage);
    }
}
