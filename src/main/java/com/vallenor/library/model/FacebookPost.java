/*
 * A shareable RecentEntry for Facebook posts that adds no fields, so the superclass handles all
 * parceling.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FacebookPost extends RecentEntry implements RecentEntry.SharableItem {

    public FacebookPost(Church church) {
        super(church);
    }

    public FacebookPost(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<FacebookPost> CREATOR = new Parcelable.Creator<FacebookPost>() {
        @Override
        public FacebookPost createFromParcel(Parcel in) {
            return new FacebookPost(in);
        }

        @Override
        public FacebookPost[] newArray(int size) {
            return new FacebookPost[size];
        }
    };

    @Override
    public String getAreaType() {
        return "facebook";
    }

    @Override
    public String getGotoItemId() {
        // Uses the alternate URL as the item id, paired with the fixed WebUrl kind returned by
        // getGotoItemType.
        return super.getAlternateURL();
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        // Always WebUrl, whatever kind the superclass would report.
        return GOTOITEMTYPE.WebUrl;
    }
}
