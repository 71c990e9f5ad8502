/*
 * A recent entry of area type "twitter" that opens its alternate URL as a web link instead of an
 * area, and passes no arguments. It adds no fields, so the Parcel carries only the base entry.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Twitter post that is always opened as a web link to its alternate URL.
 */
public class Tweet extends RecentEntry implements RecentEntry.SharableItem {

    public Tweet(Church church) {
        super(church);
    }

    protected Tweet(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Tweet> CREATOR = new Parcelable.Creator<Tweet>() {
        @Override
        public Tweet createFromParcel(Parcel in) {
            return new Tweet(in);
        }

        @Override
        public Tweet[] newArray(int size) {
            return new Tweet[size];
        }
    };

    @Override
    public String getAreaType() {
        return "twitter";
    }

    @Override
    public String getGotoItemId() {
        // The id handed to web-link navigation is the alternate URL, not the entry id.
        return super.getAlternateURL();
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.WebUrl;
    }
}
