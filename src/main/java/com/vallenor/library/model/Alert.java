/*
 * A recent feed entry of area type "alert" with a read flag. The flag travels through a Parcel as
 * one byte after the fields written by RecentEntry.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A church alert; the read flag is kept per church in the ReadAlert table.
 */
public class Alert extends RecentEntry {

    private boolean read;

    public Alert(Church church) {
        super(church);
    }

    protected Alert(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: base fields first, then the flag byte,
        // where any non-zero value means read.
        this.read = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    @Override
    public String getAreaType() {
        return "alert";
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeByte(this.read ? (byte) 1 : (byte) 0);
    }
}
