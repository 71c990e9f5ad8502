/*
 * A recent entry of area type "photoalbum" that adds a thumbnail URL and builds its id from an
 * album id and an index.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a photo album; its id is the album id and the photo's index in the album.
 */
public class Photo extends RecentEntry {

    private String thumbnailURL;

    public Photo(Church church, String albumId, int index) {
        super(church);
        // E.g. album "a7" and index 3 give id "a7_3".
        setId(albumId + "_" + index);
    }

    /**
     * A restored photo keeps the id read by RecentEntry. Only the thumbnail URL is read here, from
     * the position where writeToParcel puts it.
     */
    protected Photo(Parcel in) {
        super(in);
        this.thumbnailURL = in.readString();
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public String getAreaType() {
        return "photoalbum";
    }

    public String getThumbnailURL() {
        return this.thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.thumbnailURL);
    }
}
