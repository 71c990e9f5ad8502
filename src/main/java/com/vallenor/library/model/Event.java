/*
 * Models a calendar event as a RecentEntry with start and end dates, day flags, a display date, a
 * location, an address and a registration URL. The location is given either as latitude and
 * longitude strings or as a LatLng. Setting the start also sets the entry date. Every instance
 * field travels through Parcel in a fixed order after the superclass fields. The Parcel
 * constructor reads them back in that same order.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class Event extends RecentEntry {

    public static final String NEWSFEED_ACTION_ICON = "&#xf045;";

    private Date start;
    private Date end;
    private boolean allDay;
    private boolean multiDay;
    private boolean homeLocation;
    private String displayDate;
    private String latitude;
    private String longitude;
    /**
     * Cached coordinates, either set directly or built from latitude and longitude by getLatLng.
     */
    private LatLng latLng;
    private String address;
    private String registrationUrl;

    public Event(Church church) {
        super(church);
    }

    /**
     * Must read exactly the sequence writeToParcel writes; booleans come back from single bytes,
     * where any non-zero byte means true.
     */
    protected Event(Parcel in) {
        super(in);
        this.start = (Date) in.readSerializable();
        this.end = (Date) in.readSerializable();
        this.allDay = in.readByte() != 0;
        this.multiDay = in.readByte() != 0;
        this.homeLocation = in.readByte() != 0;
        this.displayDate = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.latLng = in.readParcelable(LatLng.class.getClassLoader());
        this.address = in.readString();
        this.registrationUrl = in.readString();
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getAddress() {
        return this.address;
    }

    @Override
    public String getAreaType() {
        return "event";
    }

    public String getDisplayDate() {return this.displayDate;}

    public Date getEnd() {
        return this.end;
    }

    /**
     * Parses and caches a LatLng from the two strings when none is set. Unparsable text such as
     * "abc" prints the stack trace and returns null, and a later call tries again. Once cached,
     * changing latitude or longitude does not update the result.
     */
    public LatLng getLatLng() {
        if (this.latLng == null) {
            if (this.latitude != null && this.longitude != null) {
                try {
                    this.latLng = new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return this.latLng;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getRegistrationUrl() {
        return this.registrationUrl;
    }

    public Date getStart() {
        return this.start;
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public boolean isHomeLocation() {
        return homeLocation;
    }

    public boolean isMultiDay() {
        return this.multiDay;
    }

    /**
     * Events never open in the external browser.
     */
    @Override
    public boolean isUseExternalBrowser() {
        return false;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setDisplayDate(String displayDate) {this.displayDate = displayDate;}

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setHomeLocation(boolean homeLocation) {
        this.homeLocation = homeLocation;
    }

    public void setLatLng(LatLng latLng) { this.latLng = latLng; }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMultiDay(boolean multiDay) {
        this.multiDay = multiDay;
    }

    public void setRegistrationUrl(String registrationUrl) {this.registrationUrl = registrationUrl;}

    public void setStart(Date start) {
        this.start = start;
        // Keeps the RecentEntry date equal to the start date.
        this.setDate(start);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeSerializable(this.start);
        parcel.writeSerializable(this.end);
        // Booleans are written as 1 or 0 bytes, which the Parcel constructor turns back into
        // flags.
        parcel.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.multiDay ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.homeLocation ? (byte) 1 : (byte) 0);
        parcel.writeString(this.displayDate);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
        parcel.writeParcelable(this.latLng, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeString(this.address);
        parcel.writeString(this.registrationUrl);
    }
}
