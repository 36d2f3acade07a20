/*
 * Holds one user's data from the skip phone response: phone, name, email, a list of category ids,
 * three setting strings for email, SMS and push, a numeric range and a user id. Gson fills the
 * fields by the JSON keys in the @SerializedName annotations. The Parcelable methods copy the
 * fields into and out of a Parcel, so UserSkipPhone can carry this object as its nested data.
 * writeToParcel and the Parcel constructor walk the nine fields in one fixed order. Adding or
 * moving a field means changing both methods in step, or every later field is read from the wrong
 * bytes.
 */
package com.garvelia.android.model.skip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This is a model class to map the
 * user data of the skip phone json response
 */
public class Datum implements Parcelable {

    private static final String FIELD_PHONE = "phone";
    private static final String FIELD_CATIDS = "catids";
    private static final String FIELD_EMAIL_SETTINGS = "email_settings";
    private static final String FIELD_SMS_SETTINGS = "sms_settings";
    private static final String FIELD_PUSH_SETTINGS = "push_settings";
    private static final String FIELD_RANGE = "range";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_EMAIL = "email";
    private static final String FIELD_USER_ID = "user_id";


    @SerializedName("phone")
    private String mPhone;

    /**
     * Kept as a List of Integer so Gson can map a JSON array of numbers into it; it stays null
     * when the key is absent.
     */
    @SerializedName("catids")
    private List<Integer> mCatids;

    @SerializedName("email_settings")
    private String mEmailSetting;

    @SerializedName("sms_settings")
    private String mSmsSetting;

    @SerializedName("push_settings")
    private String mPushSetting;

    /**
     * Primitive int, so a missing range key reads as 0 rather than null, and the same holds for
     * user_id.
     */
    @SerializedName("range")
    private int mRange;

    @SerializedName("name")
    private String mName;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("user_id")
    private int mUserId;

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setCatids(List<Integer> catids) {
        this.mCatids = catids;
    }

    public List<Integer> getCatids() {
        return mCatids;
    }

    public void setEmailSetting(String emailSetting) {
        this.mEmailSetting = emailSetting;
    }

    public String getEmailSetting() {
        return mEmailSetting;
    }

    public void setSmsSetting(String smsSetting) {
        this.mSmsSetting = smsSetting;
    }

    public String getSmsSetting() {
        return mSmsSetting;
    }

    public void setPushSetting(String pushSetting) {
        this.mPushSetting = pushSetting;
    }

    public String getPushSetting() {
        return mPushSetting;
    }

    public void setRange(int range) {
        this.mRange = range;
    }

    public int getRange() {
        return mRange;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public int getUserId() {
        return mUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPhone);
        // writeList stores the list size and then each element with a type tag; a null list is
        // written as size -1.
        dest.writeList(this.mCatids);
        dest.writeString(this.mEmailSetting);
        dest.writeString(this.mSmsSetting);
        dest.writeString(this.mPushSetting);
        dest.writeInt(this.mRange);
        dest.writeString(this.mName);
        dest.writeString(this.mEmail);
        dest.writeInt(this.mUserId);
    }

    public Datum() {
    }

    public Datum(Parcel in) {
        this.mPhone = in.readString();
        // readArrayList reverses writeList. A size of -1 gives null; otherwise it gives a new
        // ArrayList of the Integers in their written order.
        this.mCatids = in.readArrayList(Integer.class.getClassLoader());
        this.mEmailSetting = in.readString();
        this.mSmsSetting = in.readString();
        this.mPushSetting = in.readString();
        this.mRange = in.readInt();
        this.mName = in.readString();
        this.mEmail = in.readString();
        // user_id is the last value in both methods, so a read that stops short or runs past it
        // throws off whatever the caller reads next from the same Parcel.
        this.mUserId = in.readInt();
    }

    /**
     * Android finds this public static field by name when unparcelling, as readParcelable in
     * UserSkipPhone does, so renaming or removing it breaks that read.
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
