package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a payment: merchant, URL, description,
 * further detail and return address.
 */
@SuppressWarnings("WeakerAccess")
public class PaymentDetails implements Parcelable, Model {
    private String merchant;
    private String url;
    private String description;
    private String detail;
    private String returnAddress;

    public PaymentDetails() {
    }

    /**
     * @return Description of the transaction
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return Further detail of the transaction
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @return The name of the merchant
     */
    public String getMerchant() {
        return merchant;
    }

    /**
     * @return The url link of the merchant
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(merchant);
        parcel.writeString(url);
        parcel.writeString(description);
        parcel.writeString(detail);
        parcel.writeString(returnAddress);
    }

    /**
     * Constructor
     *
     * @param merchant      Name of merchant
     * @param url           URL of merchant
     * @param description   Description of the transaction (ie Hotel Booking)
     * @param detail        Further details of the transaction
     * @param returnAddress Return address
     */
    public PaymentDetails(String merchant, String url, String description, String detail, String returnAddress) {
        this.merchant = merchant;
        this.url = url;
        this.description = description;
        this.detail = detail;
        this.returnAddress = returnAddress;
    }

    public PaymentDetails(Parcel parcel) {
        this.merchant = parcel.readString();
        this.url = parcel.readString();
        this.description = parcel.readString();
        this.detail = parcel.readString();
        this.returnAddress = parcel.readString();
    }

    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {

        public final PaymentDetails readPayment(Parcel parcel) {
            return new PaymentDetails(parcel);
        }

        public final PaymentDetails[] newPaymentArray(int i) {
            return new PaymentDetails[i];
        }

        @Override
        public final PaymentDetails createFromParcel(Parcel parcel) {
            return readPayment(parcel);
        }

        @Override
        public final PaymentDetails[] newArray(int i) {
            return newPaymentArray(i);
        }
    };
}
