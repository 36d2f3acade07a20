/*
 * Holds one settings record: an id, email, SMS and push setting text, a kilometre range, category
 * id text and a user id. Gson fills the fields from the JSON keys in the FIELD_ constants through
 * @SerializedName, using the no-argument constructor. The Parcel constructor and writeToParcel
 * carry the same seven fields across Android components. Equality and hashing depend on the id
 * alone.
 */
package com.garvelia.android.model.appsettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Datum implements Parcelable {

    /**
     * These constants are the JSON keys, so renaming one changes which key Gson reads and writes
     * for its field.
     */
    private static final String FIELD_ID = "id";
    private static final String FIELD_EMAIL_SETTINGS = "email_settings";
    private static final String FIELD_SMS_SETTINGS = "sms_settings";
    private static final String FIELD_PUSH_SETTINGS = "push_settings";
    private static final String FIELD_KM_RANGE = "km_range";
    private static final String FIELD_CAT_IDS = "cat_ids";
    private static final String FIELD_USER_ID = "user_id";
    @SerializedName(FIELD_ID)
    private long mId;
    @SerializedName(FIELD_EMAIL_SETTINGS)
    private String mEmailSetting;
    @SerializedName(FIELD_SMS_SETTINGS)
    private String mSmsSetting;
    @SerializedName(FIELD_PUSH_SETTINGS)
    private String mPushSetting;
    @SerializedName(FIELD_KM_RANGE)
    private int mKmRange;
    @SerializedName(FIELD_CAT_IDS)
    private String mCatId;
    @SerializedName(FIELD_USER_ID)
    private int mUserId;

    /**
     * Fields keep their defaults, 0 and null, until Gson or a setter fills them.
     */
    public Datum() {
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getId() {
        return mId;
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

    public void setKmRange(int kmRange) {
        this.mKmRange = kmRange;
    }

    public int getKmRange() {
        return mKmRange;
    }

    public void setCatId(String catId) {
        this.mCatId = catId;
    }

    public String getCatId() {
        return mCatId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public int getUserId() {
        return mUserId;
    }

    @Override
    public boolean equals(Object obj) {

        // Only ids are compared, so two records with the same id but different settings are equal.
        // A null or non-Datum argument gives false.
        if (obj instanceof  Datum && ((Datum)obj).getId() == this.mId) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This uses Long.hashCode of the id, which keeps it consistent with equals, since equal
        // ids give equal hashes.
        return ((Long) this.mId).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
     * Reads the fields in exactly the order writeToParcel writes them: long, three strings, int,
     * string, int. Changing one side without the other misaligns every later field.
     */
    public Datum(Parcel in){
        this.mId = in.readLong();
        this.mEmailSetting = in.readString();
        this.mSmsSetting = in.readString();
        this.mPushSetting = in.readString();
        this.mKmRange = in.readInt();
        this.mCatId = in.readString();
        this.mUserId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeString(this.mEmailSetting);
        dest.writeString(this.mSmsSetting);
        dest.writeString(this.mPushSetting);
        dest.writeInt(this.mKmRange);
        dest.writeString(this.mCatId);
        dest.writeInt(this.mUserId);
    }
}
