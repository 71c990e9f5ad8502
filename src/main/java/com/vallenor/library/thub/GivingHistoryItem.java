/*
 * Parcelable model of one donation, built on RecentEntry. The API's values are set through the
 * setters and read by the giving history list. Parceling writes the superclass state first and
 * then the eight fields in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.vallenor.library.thub;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;

/**
 * One donation of the signed-in user. The amount is in currency units (the API's cents / 100);
 * location and fund are the giving location id and the fund's name.
 */
public class GivingHistoryItem extends RecentEntry {

    private String status;
    private double amount;
    private String currency;
    private String paymentType;
    private String brand;
    /**
     * Last four card digits; when this is blank, the list shows the payment type instead.
     */
    private String card4;
    private String location;
    private String fund;

    public GivingHistoryItem(Church church) {
        super(church);
    }

    /**
     * Must read the superclass state first and then each field in exactly the order writeToParcel
     * writes them; any mismatch shifts every later value.
     */
    protected GivingHistoryItem(Parcel in) {
        super(in);
        this.status = in.readString();
        this.amount = in.readDouble();
        this.currency = in.readString();
        this.paymentType = in.readString();
        this.brand = in.readString();
        this.card4 = in.readString();
        this.location = in.readString();
        this.fund = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds items through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GivingHistoryItem> CREATOR = new Parcelable.Creator<GivingHistoryItem>() {
        @Override
        public GivingHistoryItem createFromParcel(Parcel in) {
            return new GivingHistoryItem(in);
        }

        @Override
        public GivingHistoryItem[] newArray(int size) {
            return new GivingHistoryItem[size];
        }
    };

    @Override
    public String getAreaType() {
        return "giving-history";
    }

    public double getAmount() {
        return amount;
    }

    public String getBrand() {
        return brand;
    }

    public String getCard4() {
        return card4;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFund() {
        return fund;
    }

    public String getLocation() {
        return location;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCard4(String card4) {
        this.card4 = card4;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.status);
        parcel.writeDouble(this.amount);
        parcel.writeString(this.currency);
        parcel.writeString(this.paymentType);
        parcel.writeString(this.brand);
        parcel.writeString(this.card4);
        parcel.writeString(this.location);
        parcel.writeString(this.fund);
    }
}
