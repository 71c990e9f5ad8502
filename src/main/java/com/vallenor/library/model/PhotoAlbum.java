package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo album as an entry of the home feed.
 */
public class PhotoAlbum extends RecentEntry {

    public PhotoAlbum(Church church) {
        super(church);
    }

    /**
     * No fields of its own, so only the base fields are read, matching the inherited
     * writeToParcel.
     */
    protected PhotoAlbum(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PhotoAlbum> CREATOR = new Parcelable.Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel in) {
            return new PhotoAlbum(in);
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };

    @Override
    public String getAreaType() {
        return "photoalbum";
    }

    /** The Photos area lists albums as PhotoAlbumArea entries, so a feed album opens that area. */
    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.Area;
    }
}
