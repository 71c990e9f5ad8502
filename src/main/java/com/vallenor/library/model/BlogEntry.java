/*
 * A shareable RecentEntry for blog posts that adds an author. The author travels through Parcel
 * after the fields the superclass writes.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BlogEntry extends RecentEntry implements RecentEntry.SharableItem {

    private String author;

    public BlogEntry(Church church) {
        super(church);
    }

    /**
     * Reads the author after the superclass fields, matching the order used in writeToParcel;
     * swapping the two steps would misread the parcel.
     */
    protected BlogEntry(Parcel in) {
        super(in);
        this.author = in.readString();
    }

    public static final Parcelable.Creator<BlogEntry> CREATOR = new Parcelable.Creator<BlogEntry>() {
        @Override
        public BlogEntry createFromParcel(Parcel in) {
            return new BlogEntry(in);
        }

        @Override
        public BlogEntry[] newArray(int size) {
            return new BlogEntry[size];
        }
    };

    @Override
    public String getAreaType() {
        return "blog";
    }

    @Override
    public Bundle getArguments() {
        // Blog entries provide no argument bundle, so callers get null here.
        return null;
    }

    public String getAuthor() {
        return this.author;
    }

    @Override
    public String getGotoItemId() {
        // The goto item id is the entry's alternate URL, not a separate stored id.
        return getAlternateURL();
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.author);
    }
}
