/*
 * Models a promo-interest response with an integer error code, a boolean data flag and a status
 * message, read by Gson and passed between components as a Parcelable. The boolean travels as an
 * int in the Parcel, so reader and writer must agree on that encoding as well as on field order.
 */
package com.garvelia.android.model.interest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromoInterest implements Parcelable
{

    @SerializedName("error")
    private int mError;
    /**
     * Gson reads the JSON data value as a boolean here; the getter is isDatum, not getDatum.
     */
    @SerializedName("data")
    private boolean mDatum;
    @SerializedName("statusmessage")
    private String mStatusmessage;

    private static final String FIELD_ERROR = "error";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STATUSMESSAGE = "statusmessage";

    /**
     * @param error
     *            The error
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
     *            The data
     */
    public void setDatum(boolean datum) {
        this.mDatum = datum;
    }

    /**
     * @return The data
     */
    public boolean isDatum() {
        return mDatum;
    }

    /**
     * @param statusmessage
     *            The statusmessage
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

    public static final Creator<PromoInterest> CREATOR = new Creator<PromoInterest>() {
        @Override
        public PromoInterest createFromParcel(Parcel in) {
            return new PromoInterest(in);
        }

        @Override
        public PromoInterest[] newArray(int size) {
            return new PromoInterest[size];
        }
    };

    public PromoInterest(Parcel in)
    {
        this.mError = in.readInt();
        // Only exactly 1 counts as true, matching writeToParcel's 1 or 0. This differs from the
        // category Datum, which reads a byte and treats any nonzero value as true.
        this.mDatum = in.readInt() == 1;
        this.mStatusmessage = in.readString();
    }

    public PromoInterest(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mError);
        dest.writeInt(mDatum ? 1 : 0);
        dest.writeString(mStatusmessage);
    }
}
