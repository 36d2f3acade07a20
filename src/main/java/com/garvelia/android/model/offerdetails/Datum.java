/*
 * Holds the full detail of one offer that Gson maps from JSON by the FIELD_ keys: shop and contact
 * data, dates, location, counts, images and links. It carries that detail between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor walk all twenty-nine fields
 * in declaration order, and a change on one side must be mirrored on the other. Every accessor
 * stores or returns the value as given, with no checks and no copies. A missing JSON key leaves
 * null for objects and 0 for numbers.
 */
package com.garvelia.android.model.offerdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills this from the JSON keys in the FIELD_ constants. Several keys match those in
 * com.garvelia.android.model.offer.Datum, but the two classes have different fields and different
 * parcel layouts. A parcel written by one cannot be read by the other.
 */
public class Datum implements Parcelable {
    private static final String FIELD_SHOP_ADDRESS = "shop_address";
    private static final String FIELD_IS_INTERESTED = "is_interested";
    private static final String FIELD_SHARE_URL = "share_url";
    private static final String FIELD_START_DATE = "start_date";
    private static final String FIELD_CONTACT_NUMBER = "contact_number";
    private static final String FIELD_CAT_ID = "cat_id";
    private static final String FIELD_END_DATE = "end_date";
    private static final String FIELD_OFFER_TITLE = "offer_title";
    private static final String FIELD_SHOP_CODE = "shop_code";
    private static final String FIELD_OFFER_ID = "offer_id";
    private static final String FIELD_IS_ADDRESS_VIEW = "is_address_view";
    private static final String FIELD_CONTACT_EMAIL = "contact_email";
    private static final String FIELD_AVAILABILITY = "availability";
    private static final String FIELD_DISTANCE = "distance";
    private static final String FIELD_CITY_ID = "city_id";
    private static final String FIELD_LATITUDE = "latitude";
    private static final String FIELD_OFFER_DESCRIPTION = "offer_description";
    private static final String FIELD_CONTACT_NAME = "contact_name";
    private static final String FIELD_SHOP_NAME = "shop_name";
    private static final String FIELD_BANNER_IMG = "banner_img";
    private static final String FIELD_LIKE_COUNT = "like_count";
    private static final String FIELD_OFFER_BANNER_IMG = "offer_banner_img";
    private static final String FIELD_INTEREST_COUNT = "interest_count";
    private static final String FIELD_LONGITUDE = "longitude";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_AGO_TIME = "ago_time";
    private static final String FIELD_TRAVEL_TIME = "travel_time";
    private static final String FIELD_MERCHANT_ID = "merchant_id";
    private static final String FIELD_VIEW_COUNT = "view_count";

    @SerializedName(FIELD_SHOP_ADDRESS)
    private String mShopAddress;

    /**
     * Stored as a String, not a boolean, so the JSON text is kept unparsed and callers must
     * compare it themselves; a missing key leaves null.
     */
    @SerializedName(FIELD_IS_INTERESTED)
    private String mIsInterested;

    @SerializedName(FIELD_SHARE_URL)
    private String mShareUrl;

    @SerializedName(FIELD_START_DATE)
    private String mStartDate;

    /**
     * The JSON key is singular but maps to a list, which Gson fills from a JSON array of strings;
     * it stays null when the key is absent.
     */
    @SerializedName(FIELD_CONTACT_NUMBER)
    private List<String> mContactNumbers;

    @SerializedName(FIELD_CAT_ID)
    private int mCatId;

    @SerializedName(FIELD_END_DATE)
    private String mEndDate;

    @SerializedName(FIELD_OFFER_TITLE)
    private String mOfferTitle;

    @SerializedName(FIELD_SHOP_CODE)
    private String mShopCode;

    @SerializedName(FIELD_OFFER_ID)
    private int mOfferId;

    /**
     * Like mIsInterested, this is kept as raw text, and no boolean conversion happens in this
     * class.
     */
    @SerializedName(FIELD_IS_ADDRESS_VIEW)
    private String mIsAddressView;

    @SerializedName(FIELD_CONTACT_EMAIL)
    private String mContactEmail;

    @SerializedName(FIELD_AVAILABILITY)
    private String mAvailability;

    /**
     * Kept as a String, so it is never parsed as a number here.
     */
    @SerializedName(FIELD_DISTANCE)
    private String mDistance;

    @SerializedName(FIELD_CITY_ID)
    private int mCityId;

    /**
     * Latitude and longitude sit far apart in both the field list and the parcel order, so keep
     * their read and write positions in step when editing.
     */
    @SerializedName(FIELD_LATITUDE)
    private double mLatitude;

    @SerializedName(FIELD_OFFER_DESCRIPTION)
    private String mOfferDescription;

    @SerializedName(FIELD_CONTACT_NAME)
    private String mContactName;

    @SerializedName(FIELD_SHOP_NAME)
    private String mShopName;

    @SerializedName(FIELD_BANNER_IMG)
    private String mBannerImg;

    @SerializedName(FIELD_LIKE_COUNT)
    private int mLikeCount;

    @SerializedName(FIELD_OFFER_BANNER_IMG)
    private String mOfferBannerImg;

    @SerializedName(FIELD_INTEREST_COUNT)
    private int mInterestCount;

    @SerializedName(FIELD_LONGITUDE)
    private double mLongitude;

    @SerializedName(FIELD_COUNTRY)
    private String mCountry;

    /**
     * This and mTravelTime are plain text; nothing here parses or computes a time from them.
     */
    @SerializedName(FIELD_AGO_TIME)
    private String mAgoTime;

    @SerializedName(FIELD_TRAVEL_TIME)
    private String mTravelTime;

    @SerializedName(FIELD_MERCHANT_ID)
    private int mMerchantId;

    @SerializedName(FIELD_VIEW_COUNT)
    private int mViewCount;

    /**
     * Gson uses this empty constructor before it sets the fields from JSON.
     */
    public Datum() {
    }

    //<editor-fold desc="Setters and Getters">
    public void setShopAddress(String shopAddress) {
        this.mShopAddress = shopAddress;
    }

    public String getShopAddress() {
        return mShopAddress;
    }

    public void setIsInterested(String isInterested) {
        this.mIsInterested = isInterested;
    }

    public String getIsInterested() {
        return mIsInterested;
    }

    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getContactNumbers, and changes made to the returned list change this object.
     */
    public void setContactNumbers(List<String> contactNumbers) {
        this.mContactNumbers = contactNumbers;
    }

    public List<String> getContactNumbers() {
        return mContactNumbers;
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

    public void setOfferTitle(String offerTitle) {
        this.mOfferTitle = offerTitle;
    }

    public String getOfferTitle() {
        return mOfferTitle;
    }

    public void setShopCode(String shopCode) {
        this.mShopCode = shopCode;
    }

    public String getShopCode() {
        return mShopCode;
    }

    public void setOfferId(int offerId) {
        this.mOfferId = offerId;
    }

    public int getOfferId() {
        return mOfferId;
    }

    public void setIsAddressView(String isAddressView) {
        this.mIsAddressView = isAddressView;
    }

    public String getIsAddressView() {
        return mIsAddressView;
    }

    public void setContactEmail(String contactEmail) {
        this.mContactEmail = contactEmail;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public void setAvailability(String availability) {
        this.mAvailability = availability;
    }

    public String getAvailability() {
        return mAvailability;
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

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setOfferDescription(String offerDescription) {
        this.mOfferDescription = offerDescription;
    }

    public String getOfferDescription() {
        return mOfferDescription;
    }

    public void setContactName(String contactName) {
        this.mContactName = contactName;
    }

    public String getContactName() {
        return mContactName;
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

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setOfferBannerImg(String offerBannerImg) {
        this.mOfferBannerImg = offerBannerImg;
    }

    public String getOfferBannerImg() {
        return mOfferBannerImg;
    }

    public void setInterestCount(int interestCount) {
        this.mInterestCount = interestCount;
    }

    public int getInterestCount() {
        return mInterestCount;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setAgoTime(String agoTime) {
        this.mAgoTime = agoTime;
    }

    public String getAgoTime() {
        return mAgoTime;
    }

    public void setTravelTime(String travelTime) {
        this.mTravelTime = travelTime;
    }

    public String getTravelTime() {
        return mTravelTime;
    }

    public void setMerchantId(int merchantId) {
        this.mMerchantId = merchantId;
    }

    public int getMerchantId() {
        return mMerchantId;
    }

    public void setViewCount(int viewCount) {
        this.mViewCount = viewCount;
    }

    public int getViewCount() {
        return mViewCount;
    }
    //</editor-fold>

    public Datum(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes. Strings, ints, doubles and the list
        // each take their own kind of slot, so dropping or swapping one line misreads every later
        // field.
        mShopAddress = parcel.readString();
        mIsInterested = parcel.readString();
        mShareUrl = parcel.readString();
        mStartDate = parcel.readString();
        // readArrayList rebuilds the list that writeList stored at the same position and returns
        // an ArrayList. A list written as null comes back as null.
        mContactNumbers = parcel.readArrayList(String.class.getClassLoader());
        mCatId = parcel.readInt();
        mEndDate = parcel.readString();
        mOfferTitle = parcel.readString();
        mShopCode = parcel.readString();
        mOfferId = parcel.readInt();
        mIsAddressView = parcel.readString();
        mContactEmail = parcel.readString();
        mAvailability = parcel.readString();
        mDistance = parcel.readString();
        mCityId = parcel.readInt();
        // Latitude is read at this position and longitude much later, each mirroring its
        // writeDouble.
        mLatitude = parcel.readDouble();
        mOfferDescription = parcel.readString();
        mContactName = parcel.readString();
        mShopName = parcel.readString();
        mBannerImg = parcel.readString();
        mLikeCount = parcel.readInt();
        mOfferBannerImg = parcel.readString();
        mInterestCount = parcel.readInt();
        mLongitude = parcel.readDouble();
        mCountry = parcel.readString();
        mAgoTime = parcel.readString();
        mTravelTime = parcel.readString();
        mMerchantId = parcel.readInt();
        mViewCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mShopAddress);
        // writeString accepts null, and readString returns null at the same position, so absent
        // JSON values survive the parcel.
        parcel.writeString(mIsInterested);
        parcel.writeString(mShareUrl);
        parcel.writeString(mStartDate);
        // writeList stores the size followed by each element tagged with its type. It must stay
        // between the start date and the category id to match the readArrayList call.
        parcel.writeList(mContactNumbers);
        parcel.writeInt(mCatId);
        parcel.writeString(mEndDate);
        parcel.writeString(mOfferTitle);
        parcel.writeString(mShopCode);
        parcel.writeInt(mOfferId);
        parcel.writeString(mIsAddressView);
        parcel.writeString(mContactEmail);
        parcel.writeString(mAvailability);
        parcel.writeString(mDistance);
        parcel.writeInt(mCityId);
        parcel.writeDouble(mLatitude);
        parcel.writeString(mOfferDescription);
        parcel.writeString(mContactName);
        parcel.writeString(mShopName);
        parcel.writeString(mBannerImg);
        parcel.writeInt(mLikeCount);
        parcel.writeString(mOfferBannerImg);
        parcel.writeInt(mInterestCount);
        parcel.writeDouble(mLongitude);
        parcel.writeString(mCountry);
        parcel.writeString(mAgoTime);
        parcel.writeString(mTravelTime);
        parcel.writeInt(mMerchantId);
        parcel.writeInt(mViewCount);
    }

    /**
     * Parcel and Intent extras find this static field by name to rebuild Datum objects; newArray
     * builds a typed array of the requested length.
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
