/*
 * A recent entry of area type "video" that adds an author name, carried through a Parcel after the
 * base entry fields.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video entry; the playable URL is the entry's video URL.
 */
public class Video extends RecentEntry {

    private String author;

    public Video(Church church) {
        super(church);
    }

    protected Video(Parcel in) {
        super(in);
        // Reads the author from the position where writeToParcel writes it, right after the fields
        // read by the super constructor.
        this.author = in.readString();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public String getAreaType() {
        return "video";
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Must stay last to match the read in the Parcel constructor.
        parcel.writeString(this.author);
    }
}
