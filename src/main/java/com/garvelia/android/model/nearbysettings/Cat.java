/*
 * Holds one category entry that Gson fills from JSON by the FIELD_ keys, and carries it between
 * Android components as a Parcelable. The Parcel constructor must read the four fields in the same
 * order and with the same types that writeToParcel writes them: id, name, checked flag, offer
 * count.
 */
package com.garvelia.android.model.nearbysettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Cat implements Parcelable {
    private static final String FIELD_CAT_ID = "cat_id";
    private static final String FIELD_CAT_NAME = "cat_name";
    private static final String FIELD_CHECKED = "checked";
    private static final String FIELD_OFFER_COUNT = "offer_count";

    @SerializedName(FIELD_CAT_ID)
    private int mCatId;

    @SerializedName(FIELD_CAT_NAME)
    private String mCatName;

    @SerializedName(FIELD_CHECKED)
    private boolean mChecked;

    @SerializedName(FIELD_OFFER_COUNT)
    private int mOfferCount;

    /**
     * Gson uses this empty constructor, so a JSON key that is absent leaves its field at 0, null
     * or false.
     */
    public Cat() {
    }

    //<editor-fold desc="Setters and Getters">
    public void setCatId(int catId) {
        this.mCatId = catId;
    }

    public int getCatId() {
        return mCatId;
    }

    public void setCatName(String catName) {
        this.mCatName = catName;
    }

    public String getCatName() {
        return mCatName;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOfferCount(int offerCount) {
        this.mOfferCount = offerCount;
    }

    public int getOfferCount() {
        return mOfferCount;
    }
    //</editor-fold>

    public Cat(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes, so moving one read puts every later
        // field on the wrong bytes.
        mCatId = parcel.readInt();
        mCatName = parcel.readString();
        // The flag travels as an int: 1 reads back as true, and any other value, such as 0, reads
        // back as false.
        mChecked = parcel.readInt() == 1;
        mOfferCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mCatId);
        parcel.writeString(mCatName);
        // Writes 1 or 0, matching the == 1 test in the Parcel constructor.
        parcel.writeInt(mChecked ? 1 : 0);
        parcel.writeInt(mOfferCount);
    }

    /**
     * Parcel finds this static field by name to rebuild Cat objects; createFromParcel passes the
     * parcel to the Parcel constructor.
     */
    public static final Creator<Cat> CREATOR = new Creator<Cat>() {
        @Override
        public Cat createFromParcel(Parcel parcel) {
            return new Cat(parcel);
        }

        @Override
        public Cat[] newArray(int i) {
            return new Cat[i];
        }
    };

}
