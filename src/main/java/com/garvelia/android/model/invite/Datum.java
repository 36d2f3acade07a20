/*
 * Carries the payload of an invite response, filled by Gson from JSON keys and movable as a
 * Parcelable. It holds share count strings, share status, share link, button text, image and the
 * user id. Unlike the contactinvite Datum it has no contact list and keeps both share counts as
 * strings. The Parcel constructor and writeToParcel share one order in which mUserId, though
 * declared first, travels last.
 */
package com.garvelia.android.model.invite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Datum implements Parcelable
{

    @SerializedName("user_id")
    private int mUserId;
    /**
     * Held as a String, unlike the int in the contactinvite Datum, so any arithmetic on it needs
     * parsing first.
     */
    @SerializedName("share_count")
    private String mShareCount;
    @SerializedName("share_status")
    private String mShareStatus;
    @SerializedName("share_url")
    private String mShareUrl;
    /**
     * Also a String; the contactinvite Datum holds the same key as an int.
     */
    @SerializedName("share_count_ios")
    private String mShareCountIo;
    @SerializedName("share_btn_txt")
    private String mShareBtnTxt;
    @SerializedName("image")
    private String mImage;

    private static final String FIELD_USER_ID = "user_id";
    private static final String FIELD_SHARE_COUNT = "share_count";
    private static final String FIELD_SHARE_STATUS = "share_status";
    private static final String FIELD_SHARE_URL = "share_url";
    private static final String FIELD_SHARE_COUNT_IOS = "share_count_ios";
    private static final String FIELD_SHARE_BTN_TXT = "share_btn_txt";
    private static final String FIELD_IMAGE = "image";

    /**
     * @param shareCount
     * The share_count
     */
    public void setShareCount(String shareCount)
    {
        this.mShareCount = shareCount;
    }

    /**
     * @return The shareCount
     */
    public String getShareCount()
    {
        return mShareCount;
    }

    /**
     * @param shareStatus
     * The share_status
     */
    public void setShareStatus(String shareStatus) {
        this.mShareStatus = shareStatus;
    }

    /**
     * @return The shareStatus
     */
    public String getShareStatus() {
        return mShareStatus;
    }

    /**
     * @param shareUrl
     * The share_url
     */
    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    /**
     * @return The shareUrl
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * @param shareCountIo
     * The share_count_ios
     */
    public void setShareCountIo(String shareCountIo) {
        this.mShareCountIo = shareCountIo;
    }

    /**
     * @return The shareCountIo
     */
    public String getShareCountIo() {
        return mShareCountIo;
    }

    /**
     * @param shareBtnTxt
     * The share_btn_txt
     */
    public void setShareBtnTxt(String shareBtnTxt) {
        this.mShareBtnTxt = shareBtnTxt;
    }

    /**
     * @return The shareBtnTxt
     */
    public String getShareBtnTxt() {
        return mShareBtnTxt;
    }

    /**
     * @param image
     * The image
     */
    public void setImage(String image) {
        this.mImage = image;
    }

    /**
     * @return The image
     */
    public String getImage() {
        return mImage;
    }


    /**
     * @param userId
     * The user_id
     */
    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    /**
     * @return The userId
     */
    public int getUserId() {
        return mUserId;
    }


    /**
     * Android looks up this field by name to rebuild Datum instances; newArray only allocates null
     * slots.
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
     * Reads six strings and then the user id int, the exact order writeToParcel writes; a field
     * read out of place would shift every later value.
     */
    public Datum(Parcel in) {
        this.mShareCount = in.readString();
        this.mShareStatus = in.readString();
        this.mShareUrl = in.readString();
        this.mShareCountIo = in.readString();
        this.mShareBtnTxt = in.readString();
        this.mImage = in.readString();
        // Read last to match writeToParcel, even though user_id comes first in the declarations.
        this.mUserId = in.readInt();
    }

    /**
     * Leaves every string null and the user id 0 until Gson or the setters fill them.
     */
    public Datum() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString accepts null, and the matching readString returns null, so unset fields
        // round-trip as null.
        dest.writeString(mShareCount);
        dest.writeString(mShareStatus);
        dest.writeString(mShareUrl);
        dest.writeString(mShareCountIo);
        dest.writeString(mShareBtnTxt);
        dest.writeString(mImage);
        dest.writeInt(mUserId);
    }
}
