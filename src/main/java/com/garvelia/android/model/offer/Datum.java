/*
 * Holds one offer that Gson maps from JSON by the FIELD_ keys into eighteen fields: shop details,
 * dates, location, counts, links and an image. It carries that offer between Android components as
 * a Parcelable. Each getter and setter stores or returns the value as given, with no checks, so
 * null strings and negative counts pass through unchanged. writeToParcel and the Parcel
 * constructor list all eighteen fields in declaration order, each with a matching type, and any
 * change to one side must be mirrored on the other.
 */
package com.garvelia.android.model.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Datum implements Parcelable {
    private static final String FIELD_PHONE = "phone";
    private static final String FIELD_SHOP_ADDRESS = "shop_address";
    private static final String FIELD_START_DATE = "start_date";
    private static final String FIELD_INTEREST_COUNT = "interest_count";
    private static final String FIELD_CAT_ID = "cat_id";
    private static final String FIELD_END_DATE = "end_date";
    private static final String FIELD_LONGITUDE = "longitude";
    private static final String FIELD_OFFER_TITLE = "offer_title";
    private static final String FIELD_OFFER_DISCOUNT = "offer_discount";
    private static final String FIELD_OFFER_ID = "offer_id";
    private static final String FIELD_DISTANCE = "distance";
    private static final String FIELD_CITY_ID = "city_id";
    private static final String FIELD_DC_URL = "dc_url";
    private static final String FIELD_VIEW_COUNT = "view_count";
    private static final String FIELD_LATITUDE = "latitude";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_SHOP_NAME = "shop_name";
    private static final String FIELD_BANNER_IMG = "banner_img";

    /**
     * Every String field stays null when its JSON key is absent, and every int or double field
     * stays at zero.
     */
    @SerializedName(FIELD_PHONE)
    private String mPhone;

    @SerializedName(FIELD_SHOP_ADDRESS)
    private String mShopAddress;

    @SerializedName(FIELD_START_DATE)
    private String mStartDate;

    @SerializedName(FIELD_INTEREST_COUNT)
    private int mInterestCount;

    @SerializedName(FIELD_CAT_ID)
    private int mCatId;

    @SerializedName(FIELD_END_DATE)
    private String mEndDate;

    /**
     * Gson reads this from a JSON number; a missing key leaves 0.0, and the getter cannot tell
     * that apart from a real zero.
     */
    @SerializedName(FIELD_LONGITUDE)
    private double mLongitude;

    @SerializedName(FIELD_OFFER_TITLE)
    private String mOfferTitle;

    @SerializedName(FIELD_OFFER_DISCOUNT)
    private int mOfferDiscount;

    @SerializedName(FIELD_OFFER_ID)
    private int mOfferId;

    /**
     * Kept as a String, so the value is stored as the JSON gave it and is never parsed into a
     * number here.
     */
    @SerializedName(FIELD_DISTANCE)
    private String mDistance;

    @SerializedName(FIELD_CITY_ID)
    private int mCityId;

    @SerializedName(FIELD_DC_URL)
    private String mDcUrl;

    @SerializedName(FIELD_VIEW_COUNT)
    private int mViewCount;

    @SerializedName(FIELD_LATITUDE)
    private double mLatitude;

    /**
     * Also kept as plain text; nothing in this class parses or compares it as a time.
     */
    @SerializedName(FIELD_TIME)
    private String mTime;

    @SerializedName(FIELD_SHOP_NAME)
    private String mShopName;

    @SerializedName(FIELD_BANNER_IMG)
    private String mBannerImg;

    /**
     * Gson uses this empty constructor before it sets the fields from JSON.
     */
    public Datum() {
    }

    //<editor-fold desc="Setters and Getters">
    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setShopAddress(String shopAddress) {
        this.mShopAddress = shopAddress;
    }

    public String getShopAddress() {
        return mShopAddress;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setInterestCount(int interestCount) {
        this.mInterestCount = interestCount;
    }

    public int getInterestCount() {
        return mInterestCount;
    }

    public void setCatId(int catId) {
        this.mCatId = catId;
    }

    public int getCatId() {
        return mCatId;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setOfferTitle(String offerTitle) {
        this.mOfferTitle = offerTitle;
    }

    public String getOfferTitle() {
        return mOfferTitle;
    }

    public void setOfferDiscount(int offerDiscount) {
        this.mOfferDiscount = offerDiscount;
    }

    public int getOfferDiscount() {
        return mOfferDiscount;
    }

    public void setOfferId(int offerId) {
        this.mOfferId = offerId;
    }

    public int getOfferId() {
        return mOfferId;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setCityId(int cityId) {
        this.mCityId = cityId;
    }

    public int getCityId() {
        return mCityId;
    }

    public void setDcUrl(String dcUrl) {
        this.mDcUrl = dcUrl;
    }

    public String getDcUrl() {
        return mDcUrl;
    }

    public void setViewCount(int viewCount) {
        this.mViewCount = viewCount;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public void setShopName(String shopName) {
        this.mShopName = shopName;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setBannerImg(String bannerImg) {
        this.mBannerImg = bannerImg;
    }

    public String getBannerImg() {
        return mBannerImg;
    }

    //</editor-fold>

    public Datum(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes. Strings, ints and doubles each take
        // their own kind of slot, so swapping or dropping one line misreads every field after it.
        // For example, a readInt where a writeString stood shifts every later field.
        mPhone = parcel.readString();
        mShopAddress = parcel.readString();
        mStartDate = parcel.readString();
        mInterestCount = parcel.readInt();
        mCatId = parcel.readInt();
        mEndDate = parcel.readString();
        // Coordinates round-trip as full doubles, so their values are unchanged after a trip
        // through the parcel.
        mLongitude = parcel.readDouble();
        mOfferTitle = parcel.readString();
        mOfferDiscount = parcel.readInt();
        mOfferId = parcel.readInt();
        mDistance = parcel.readString();
        mCityId = parcel.readInt();
        mDcUrl = parcel.readString();
        mViewCount = parcel.readInt();
        mLatitude = parcel.readDouble();
        mTime = parcel.readString();
        mShopName = parcel.readString();
        mBannerImg = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Null strings are allowed: writeString records the null and readString returns null for
        // it.
        parcel.writeString(mPhone);
        parcel.writeString(mShopAddress);
        parcel.writeString(mStartDate);
        parcel.writeInt(mInterestCount);
        parcel.writeInt(mCatId);
        parcel.writeString(mEndDate);
        // Longitude is written here and latitude further down, matching the two readDouble calls
        // at the same positions in the constructor.
        parcel.writeDouble(mLongitude);
        parcel.writeString(mOfferTitle);
        parcel.writeInt(mOfferDiscount);
        parcel.writeInt(mOfferId);
        parcel.writeString(mDistance);
        parcel.writeInt(mCityId);
        parcel.writeString(mDcUrl);
        parcel.writeInt(mViewCount);
        parcel.writeDouble(mLatitude);
        parcel.writeString(mTime);
        parcel.writeString(mShopName);
        parcel.writeString(mBannerImg);
    }

    /**
     * Parcel and Intent extras find this static field by name to rebuild Datum objects; newArray
     * lets them build a typed array of the requested length.
     */
    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel parcel) {
            return new Datum(parcel);
        }

        @Override
        public Datum[] newArray(int i) {
            return new Datum[i];
        }
    };

}
