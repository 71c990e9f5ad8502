/*
 * A recent feed entry of area type "notedoc" with a subtitle, an author and a data string. All
 * three are copied through a Parcel after the base RecentEntry fields.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sermon notes document; data holds the user's own note text for it.
 */
public class Note extends RecentEntry {

    private String subtitle;
    private String author;
    private String data;

    public Note(Church church) {
        super(church);
    }

    protected Note(Parcel in) {
        // Must read the three strings in the order writeToParcel writes them (subtitle, author,
        // data); swapping either side shifts every value into the wrong field.
        super(in);
        this.subtitle = in.readString();
        this.author = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public String getAreaType() {
        return "notedoc";
    }

    public String getAuthor() {
        return this.author;
    }

    /**
     * Null until set; readString and writeString carry a null through a Parcel as null.
     */
    public String getData() {
        return this.data;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.author);
        parcel.writeString(this.data);
    }
}
