/*
 * Invite-list contact read by Gson from name, phone and invite, and passed between components as a
 * Parcelable. Parcel writing and reading use the same order, name then phone then invite, so
 * adding a field means changing both in step.
 */
package com.garvelia.android.model.contactinvite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One contact of the invite list. invite is INSTALLED, INVITED or INVITE.
 */
public class Contact implements Parcelable {

    @SerializedName("name")
    private String mName;

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("invite")
    private String mInvite;

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getInvite() {
        return mInvite;
    }

    /**
     * The only setter, so the invite state is the one value changed in place; the new value goes
     * into the parcel like the other fields.
     */
    public void setInvite(String invite) {
        this.mInvite = invite;
    }

    public Contact() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public Contact(Parcel in) {
        this.mName = in.readString();
        this.mPhone = in.readString();
        this.mInvite = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mPhone);
        dest.writeString(this.mInvite);
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
