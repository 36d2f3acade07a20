/*
 * Carries the payload of a contact-invite response, filled by Gson from JSON and movable as a
 * Parcelable. It holds share counters, share status, link, button text, image, the user id and a
 * list of Contact entries. The Parcel constructor and writeToParcel use the same fixed order,
 * which differs from declaration order: mUserId travels last, after the contact list. Contacts are
 * parcelled element by element through Contact.CREATOR.
 */
package com.garvelia.android.model.contactinvite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum implements Parcelable
{

    /**
     * Declared first but parcelled last, so keep both Parcel methods in step if the order changes.
     */
    @SerializedName("user_id")
    private int mUserId;
    @SerializedName("share_count")
    private int mShareCount;
    @SerializedName("share_status")
    private String mShareStatus;
    @SerializedName("share_url")
    private String mShareUrl;
    /**
     * Kept separate from mShareCount; both are ints here, whereas the invite package's Datum holds
     * these counts as strings.
     */
    @SerializedName("share_count_ios")
    private int mShareCountIo;
    @SerializedName("share_btn_txt")
    private String mShareBtnTxt;
    @SerializedName("image")
    private String mImage;
    /**
     * Gson fills this from the JSON array under contact; the no-argument constructor leaves it
     * null until set.
     */
    @SerializedName("contact")
    private List<Contact> mContacts;

    private static final String FIELD_USER_ID = "user_id";
    private static final String FIELD_SHARE_COUNT = "share_count";
    private static final String FIELD_SHARE_STATUS = "share_status";
    private static final String FIELD_SHARE_URL = "share_url";
    private static final String FIELD_SHARE_COUNT_IOS = "share_count_ios";
    private static final String FIELD_SHARE_BTN_TXT = "share_btn_txt";
    private static final String FIELD_IMAGE = "image";
    private static final String FIELD_CONTACT = "contact";

    /**
     * @param shareCount
     * The share_count
     */
    public void setShareCount(int shareCount) {
        this.mShareCount = shareCount;
    }

    /**
     * @return The shareCount
     */
    public int getShareCount() {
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
    public void setShareCountIo(int shareCountIo) {
        this.mShareCountIo = shareCountIo;
    }

    /**
     * @return The shareCountIo
     */
    public int getShareCountIo() {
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
     * @param contacts
     * The contact
     */
    public void setContacts(List<Contact> contacts) {
        this.mContacts = contacts;
    }

    /**
     * @return The contacts
     */
    public List<Contact> getContacts() {
        return mContacts;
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
     * Reads in writeToParcel's order: int, two strings, int, two strings, the typed contact list,
     * then the user id int.
     */
    public Datum(Parcel in) {
        this.mShareCount = in.readInt();
        this.mShareStatus = in.readString();
        this.mShareUrl = in.readString();
        this.mShareCountIo = in.readInt();
        this.mShareBtnTxt = in.readString();
        this.mImage = in.readString();
        // readTypedList fills an existing list instead of returning one, so a fresh ArrayList is
        // created first. The received object therefore holds its own list of Contact objects built
        // by Contact.CREATOR.
        this.mContacts = new ArrayList<>();
        in.readTypedList(this.mContacts, Contact.CREATOR);
        // Must stay after the list, because writeToParcel writes the user id only after
        // writeTypedList.
        this.mUserId = in.readInt();
    }

    public Datum() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mShareCount);
        dest.writeString(mShareStatus);
        dest.writeString(mShareUrl);
        dest.writeInt(mShareCountIo);
        dest.writeString(mShareBtnTxt);
        dest.writeString(mImage);
        // Writes the element count followed by each Contact; the reader needs Contact.CREATOR to
        // rebuild them.
        dest.writeTypedList(mContacts);
        dest.writeInt(mUserId);
    }
}
