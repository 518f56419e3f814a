/*
 * Holds one transaction request (type, id, authority, PIN and fingerprint options, logo,
 * trusted-device data, provider signature and skip flag). It is filled by Gson through the
 * serialized names, by the public constructor, or from an Android Parcel. writeToParcel and the
 * Parcel constructor must handle fields in exactly the same order. The logo goes through a pair of
 * private helpers that switch between a byte-array form and a string form. The pending response
 * and adaptive-auth flag are not constructor arguments; they are set through setters and survive
 * parceling.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CipherSpec implements Parcelable, TransactionSpec {

    /**
     * Used as the serialized name of mServiceProviderSig, so changing this value changes the JSON
     * key that field maps to.
     */
    static final String KEY_SERVICE_PROVIDER_SIG = "serviceProviderSig";
    public static final String PREFIX_BASE64_ENCODED_IMAGE = "data:";

    /**
     * The upper-case types that getTransactionType passes through unchanged; any other value is
     * reported as GENERIC.
     */
    private static List<String> txTypes = new ArrayList<>(Arrays.asList("CHANGE_PIN", "AUTHENTICATING", "GENERIC", "OP_LINK"));

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<CipherSpec> CREATOR = new Parcelable.Creator<CipherSpec>() {
        @Override
        public CipherSpec createFromParcel(Parcel parcel) {
            return new CipherSpec(parcel);
        }

        @Override
        public CipherSpec[] newArray(int size) {
            return new CipherSpec[size];
        }
    };

    @SerializedName("txType")
    private String mTxType;
    @SerializedName("txUUID")
    private String mTxUUID;
    @SerializedName("authority")
    private PaymentDetails mAuthority;
    @SerializedName("pinRequired")
    private boolean mPinRequired;
    @SerializedName("allowBioFinger")
    private boolean mAllowBioFinger;
    @SerializedName("trustedDevice")
    private boolean mTrustedDevice;
    @SerializedName("trustedDeviceId")
    private String mTrustedDeviceId;
    @SerializedName("skipApprovalOptionScreen")
    private boolean mSkipApprovalOptionScreen;
    /**
     * Has no serialized name and is not a constructor argument; it is set only through
     * setPendingTransactionResponse or read back from a Parcel.
     */
    private PendingTransactionResponse mPendingTransactionResponse;
    private boolean mIsAdaptiveAuth;
    @SerializedName(KEY_SERVICE_PROVIDER_SIG)
    private String mServiceProviderSig;
    @SerializedName("logo")
    private String mLogo;

    public CipherSpec(String txType, String txUid, PaymentDetails authority,
                       boolean pinRequired, boolean allowBioFinger, String logo,
                       boolean trustedDevice, String trustedDeviceId, String serviceProviderSig, boolean mSkipApprovalOption) {
        mTxType = txType;
        mTxUUID = txUid;
        mAuthority = authority;
        mPinRequired = pinRequired;
        mAllowBioFinger = allowBioFinger;
        mLogo = logo;
        mTrustedDevice = trustedDevice;
        mTrustedDeviceId = trustedDeviceId;
        mServiceProviderSig = serviceProviderSig;
        mSkipApprovalOptionScreen = mSkipApprovalOption;
    }

    @Override
    public String toString() {
        return "Transaction{mTxType='" + mTxType + '\'' + ", mTxUUID='" + mTxUUID + '\'' + ", mAuthority=" + mAuthority + ", mPinRequired=" + mPinRequired + ", mAllowBioFinger=" + mAllowBioFinger + ", mLogo='" + mLogo + '\'' + ", mTrustedDevice=" + mTrustedDevice + ", mTrustedDeviceId='" + mTrustedDeviceId + '\'' + ", mServiceProviderSig='" + mServiceProviderSig + '\'' + ", mSkipApprovalOptionScreen=" + mSkipApprovalOptionScreen + ", mPendingTransactionResponse=" + mPendingTransactionResponse + ", mIsAdaptiveAuth=" + mIsAdaptiveAuth + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mTxType);
        parcel.writeString(this.mTxUUID);
        // A null authority is written as a null marker, and readParcelable gives back null for it.
        parcel.writeParcelable(this.mAuthority, 0);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        parcel.writeByte(this.mPinRequired ? (byte) 1 : 0);
        parcel.writeByte(this.mAllowBioFinger ? (byte) 1 : 0);
        // The logo sits between the fingerprint flag and the trusted-device flag, so moving it
        // here means moving readLogoFromParcel in the Parcel constructor too.
        writeLogoToParcel(parcel);
        parcel.writeByte(this.mTrustedDevice ? (byte) 1 : 0);
        parcel.writeString(this.mTrustedDeviceId);
        parcel.writeByte(this.mSkipApprovalOptionScreen ? (byte) 1 : 0);
        parcel.writeParcelable(this.mPendingTransactionResponse, 0);
        parcel.writeByte(this.mIsAdaptiveAuth ? (byte) 1 : 0);
        parcel.writeString(this.mServiceProviderSig);
    }

    // A "data:" logo is written as a length-prefixed byte array; any other logo as length 0 followed by the string.
    private void writeLogoToParcel(Parcel parcel) {
        // A null or empty logo takes the string branch, so it is written as length 0 followed by
        // that null or empty string.
        if (!TextUtils.isEmpty(this.mLogo) && this.mLogo.startsWith("data:")) {
            // The part returned by Base64ImageLoader.getPayload is turned into raw bytes, and
            // their count is written first so the reader can size its array.
            byte[] bytes = StringDecryptor.decodeBase64(Base64ImageLoader.getPayload(this.mLogo));
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
            return;
        }
        parcel.writeInt(0);
        parcel.writeString(this.mLogo);
    }

    // Counterpart of writeLogoToParcel: a positive length means the logo was stored as bytes.
    private void readLogoFromParcel(Parcel parcel) {
        int readInt = parcel.readInt();
        // A zero or negative length means the string form follows, which may be null.
        if (readInt <= 0) {
            this.mLogo = parcel.readString();
            return;
        }
        byte[] bArr = new byte[readInt];
        parcel.readByteArray(bArr);
        // The rebuilt logo always begins with "data:," followed by whatever decodeFromBase64Bytes
        // returns for the stored bytes.
        this.mLogo = "data:," + StringDecryptor.decodeFromBase64Bytes(bArr);
    }

    public CipherSpec(Parcel parcel) {
        this.mTxType = parcel.readString();
        this.mTxUUID = parcel.readString();
        this.mAuthority = (PaymentDetails) parcel.readParcelable(PaymentDetails.class.getClassLoader());
        this.mPinRequired = parcel.readByte() != 0;
        this.mAllowBioFinger = parcel.readByte() != 0;
        readLogoFromParcel(parcel);
        this.mTrustedDevice = parcel.readByte() != 0;
        this.mTrustedDeviceId = parcel.readString();
        this.mSkipApprovalOptionScreen = parcel.readByte() != 0;
        this.mPendingTransactionResponse = (PendingTransactionResponse) parcel.readParcelable(PendingTransactionResponse.class.getClassLoader());
        this.mIsAdaptiveAuth = parcel.readByte() != 0;
        this.mServiceProviderSig = parcel.readString();
    }

    public String getTxUUID() {
        return this.mTxUUID;
    }

    public PaymentDetails getAuthority() {
        return this.mAuthority;
    }

    public boolean isPinRequired() {
        return this.mPinRequired;
    }

    public boolean isBioFingerAllowed() {
        return this.mAllowBioFinger;
    }

    public String getLogo() {
        return this.mLogo;
    }

    public boolean isTrustedDevice() {
        return this.mTrustedDevice;
    }

    public PendingTransactionResponse getPendingTransactionResponse() {
        return this.mPendingTransactionResponse;
    }

    public void setPendingTransactionResponse(PendingTransactionResponse pendingTransactionResponse) {
        this.mPendingTransactionResponse = pendingTransactionResponse;
    }

    public void setAdaptiveAuth(boolean z) {
        this.mIsAdaptiveAuth = z;
    }

    public boolean isAdaptiveAuth() {
        return this.mIsAdaptiveAuth;
    }

    String getServiceProviderSig() {
        return this.mServiceProviderSig;
    }

    // Unknown transaction types fall back to "GENERIC".
    String getTransactionType() {
        // Matching ignores case: "change_pin" returns "CHANGE_PIN" and "refund" returns "GENERIC".
        // mTxType must be non-null because toUpperCase is called on it directly.
        if (!txTypes.contains(this.mTxType.toUpperCase())) {
            return "GENERIC";
        }
        return this.mTxType.toUpperCase();
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it afterwards.
     */
    public void setSkipApprovalOptionScreen() {
        this.mSkipApprovalOptionScreen = true;
    }

    public boolean canSkipPendingScreen() {
        // Gives true only when the skip flag is set and fingerprint or PIN is enabled. For
        // example, skip=true, bio=false, pin=true gives true, while skip=false gives false
        // whatever the other two flags are.
        if (this.mSkipApprovalOptionScreen) {
            if (this.mAllowBioFinger) {
                return true;
            }
            if (this.mPinRequired) {
                return true;
            }
        }
        return false;
    }
}
