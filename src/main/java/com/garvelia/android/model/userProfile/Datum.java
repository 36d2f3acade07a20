/*
 * Holds the user profile data: phone, gender, current city and city id, name, address, email, date
 * of birth and user id. Gson fills each field from the JSON key in its @SerializedName annotation.
 * The Parcelable methods let UserProfileModel carry this object between Android components. Every
 * field except user_id is a String, so values such as city id and date of birth keep the text the
 * JSON held and are not parsed here. writeToParcel and the Parcel constructor walk the nine fields
 * in one shared order.
 */
package com.garvelia.android.model.userProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class to map the
 * user profile json response
 */
public class Datum implements Parcelable {

    private static final String FIELD_PHONE = "phone";
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_CURRENT_CITY = "current_city";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_ADDRESS = "address";
    private static final String FIELD_EMAIL = "email";
    private static final String FIELD_DOB = "dob";
    private static final String FIELD_USER_ID = "user_id";
    private static final String FIELD_CITY_ID = "city_id";


    @SerializedName("phone")
    private String mPhone;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("current_city")
    private String mCurrentCity;

    @SerializedName("name")
    private String mName;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("email")
    private String mEmail;

    /**
     * Kept as raw text; this class neither checks nor parses any date format.
     */
    @SerializedName("dob")
    private String mDob;

    /**
     * The only int field: a missing user_id key leaves 0, while every other missing key leaves
     * null.
     */
    @SerializedName("user_id")
    private int mUserId;

    /**
     * Held as a String, unlike user_id, so a numeric city id from the JSON must be parsed wherever
     * it is compared as a number.
     */
    @SerializedName("city_id")
    private String mCityId;

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getGender() {
        return mGender;
    }

    public void setCurrentCity(String currentCity) {
        this.mCurrentCity = currentCity;
    }

    public String getCurrentCity() {
        return mCurrentCity;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setDob(String dob) {
        this.mDob = dob;
    }

    public String getDob() {
        return mDob;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public String getCityId() {
        return mCityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPhone);
        dest.writeString(this.mGender);
        dest.writeString(this.mCurrentCity);
        dest.writeString(this.mName);
        dest.writeString(this.mAddress);
        dest.writeString(this.mEmail);
        dest.writeString(this.mDob);
        // writeInt sits between the strings here, so the constructor must call readInt at the same
        // point. writeString accepts null, and readString returns it as null.
        dest.writeInt(this.mUserId);
        dest.writeString(this.mCityId);
    }

    /**
     * Gson can use this no-argument constructor, which sets no fields, so absent keys keep Java
     * defaults.
     */
    public Datum() {
    }

    public Datum(Parcel in) {
        this.mPhone = in.readString();
        this.mGender = in.readString();
        this.mCurrentCity = in.readString();
        this.mName = in.readString();
        this.mAddress = in.readString();
        this.mEmail = in.readString();
        this.mDob = in.readString();
        this.mUserId = in.readInt();
        this.mCityId = in.readString();
    }

    /**
     * Android looks up this public static field by name when UserProfileModel calls
     * readParcelable, so it must keep this name and type.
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
