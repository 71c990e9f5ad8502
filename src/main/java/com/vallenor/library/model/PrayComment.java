/*
 * A Parcelable prayer-wall comment with an id, a text and a creation date, filled through setters
 * and copied field by field through a Parcel.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A comment on a prayer-wall post.
 */
public class PrayComment implements Parcelable {

    private String id;
    private String comment;
    private Date creationdate;

    public PrayComment() {
    }

    protected PrayComment(Parcel in) {
        id = in.readString();
        comment = in.readString();
        // The date goes through Java serialization. The cast matches the Date written by
        // writeSerializable, and a null date comes back as null.
        creationdate = (Date) in.readSerializable();
    }

    public static final Parcelable.Creator<PrayComment> CREATOR = new Parcelable.Creator<PrayComment>() {
        @Override
        public PrayComment createFromParcel(Parcel in) {
            return new PrayComment(in);
        }

        @Override
        public PrayComment[] newArray(int size) {
            return new PrayComment[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getComment() {
        return comment;
    }

    public Date getCreationdate() {
        return creationdate;
    }

    public String getId() {
        return id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreationdate(Date creationdate) {
        this.creationdate = creationdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, comment, date must match the read order in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(comment);
        dest.writeSerializable(creationdate);
    }
}
