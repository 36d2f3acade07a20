/*
 * Holds one category record that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. The Parcel constructor and writeToParcel move the six fields in one fixed
 * order, so any field that is added or reordered must change in both places together. The
 * no-argument constructor leaves every field at its Java default until Gson or the setters fill
 * it. CREATOR is what Android calls to rebuild an instance from a Parcel.
 */
package com.garvelia.android.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Datum implements Parcelable
{

    /**
     * Each SerializedName string is the JSON key Gson reads into the field below, so the Java
     * field name can change freely but the string must match the key in the JSON.
     */
    @SerializedName("cat_id")
    private int mCatId;
    @SerializedName("cat_img")
    private String mCatImg;
    @SerializedName("cat_name")
    private String mCatName;
    @SerializedName("parent_id")
    private int mParentId;
    @SerializedName("offer_count")
    private int mOfferCount;
    @SerializedName("offer_selected")
    private boolean mOfferselected;



    private static final String FIELD_CAT_ID = "cat_id";
    private static final String FIELD_CAT_IMG = "cat_img";
    private static final String FIELD_CAT_NAME = "cat_name";
    private static final String FIELD_PARENT_ID = "parent_id";
    private static final String FIELD_OFFER_COUNT = "offer_count";
    private static final String FIELD_SELECTED = "offer_selected";

    /**
     * @param catId
     * The cat_id
     */
    public void setCatId(int catId) {
        this.mCatId = catId;
    }

    /**
     * @return The catId
     */
    public int getCatId() {
        return mCatId;
    }

    /**
     * @param catImg
     * The cat_img
     */
    public void setCatImg(String catImg) {
        this.mCatImg = catImg;
    }

    /**
     * @return The catImg
     */
    public String getCatImg() {
        return mCatImg;
    }

    /**
     * @param catName
     * The cat_name
     */
    public void setCatName(String catName) {
        this.mCatName = catName;
    }

    /**
     * @return The catName
     */
    public String getCatName() {
        return mCatName;
    }

    /**
     * @param parentId
     * The parent_id
     */
    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    /**
     * @return The parentId
     */
    public int getParentId() {
        return mParentId;
    }

    /**
     * @param offerCount
     * The offer_count
     */
    public void setOfferCount(int offerCount) {
        this.mOfferCount = offerCount;
    }

    /**
     * @return The offerCount
     */
    public int getOfferCount() {
        return mOfferCount;
    }

    /**
     * The accessors keep the field's m prefix, so callers use ismOfferselected and
     * setmOfferselected rather than isOfferselected.
     */
    public boolean ismOfferselected() {
        return mOfferselected;
    }

    public void setmOfferselected(boolean mOfferselected) {
        this.mOfferselected = mOfferselected;
    }



    /**
     * Android finds this public static field by name when unparcelling; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: int, string, string, int, int, byte. Reading one
     * slot out of order shifts every later value.
     */
    public Datum(Parcel in) {
        this.mCatId = in.readInt();
        this.mCatImg = in.readString();
        this.mCatName = in.readString();
        this.mParentId = in.readInt();
        this.mOfferCount = in.readInt();
        // Any nonzero byte becomes true; writeToParcel stores true as 1 and false as 0, so the
        // flag round-trips unchanged.
        this.mOfferselected = in.readByte() != 0;
    }

    public Datum(){

    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCatId);
        dest.writeString(mCatImg);
        dest.writeString(mCatName);
        dest.writeInt(mParentId);
        dest.writeInt(mOfferCount);
        dest.writeByte((byte) (mOfferselected ? 1 : 0));
    }
}
