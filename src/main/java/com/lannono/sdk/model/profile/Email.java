/*
 * Holds one email address with an optional display name, a key and a verified flag. It is written
 * to a Parcel in the order displayName, address, key, verified, and equals and hashCode use all
 * four fields. decode reverses a cipher keyed by four static mask chars, which initKeys can set
 * again. decode locks on DecoderState.lock because its loop position is kept in the shared static
 * field DecoderState.offset.
 */
package com.lannono.sdk.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import app.callbacks.ToggleCallback;
import app.ids.AppController;

import com.lannono.sdk.internal.DecoderState;

public class Email implements Parcelable {

    private String displayName;
    private String address;
    private String key;
    private boolean verified;

    public Email(String address) {

        this.address = address;

        final int n = android.os.Process.myTid() >> 22;
        // Built from an address alone, an email starts unverified with this marker key. So equals
        // and hashCode, which call methods on key without a null check, get a non-null key here.
        this.key = "NOT_VALIDATED";
        this.verified = false;
    }

    private static char maskA = '\udde5';
    private static char maskB = '\u9c80';
    private static char maskC = '\u5e33';
    private static char maskD = '\ub72f';

    // Decodes pairs of chars with a 16-round, 16-bit TEA-style cipher and keeps the first n chars
    private static String decode(String values, int n) {
        char[] v;
        if (values != null) {
            v = values.toCharArray();
        } else {
            v = null;
        }
        // The loop position is a static field in DecoderState rather than a local variable.
        // Without the lock, two threads decoding at the same time would move each other's offset.
        synchronized (DecoderState.lock) {
            char[] s = new char[v.length];
            DecoderState.offset = 0;
            char[] temp = new char[2];
            while ( DecoderState.offset < v.length) {
                temp[0] = v[DecoderState.offset];
                temp[1] = v[DecoderState.offset + 1];
                // Each char pair starts the sum at 58224 and subtracts 40503 for each of the
                // sixteen rounds. Every result is cast back to char, so it stays within 16 bits.
                int delta_tmp = 40503;
                int sum = 58224;
                for (int i = 0; i < 16; i++) {
                    temp[1] = (char)
                            ((int) temp[1] - (((int) temp[0] << 4) + maskC ^ (int) temp[0] + sum ^ ((int) temp[0] >>> 5) + maskD));
                    temp[0] = (char) ((int) temp[0] - (((int) temp[1] << 4) + maskA ^ (int) temp[1] + sum ^ ((int) temp[1] >>> 5) + maskB));
                    sum -= delta_tmp;
                }
                s[DecoderState.offset] = temp[0];
                s[DecoderState.offset + 1] = temp[1];
                DecoderState.offset = 2 + DecoderState.offset;
            }
            // Only the first n decoded chars are kept, and the rest are dropped.
            return new String(s, 0, n);
        }
    }

    /*
     * Sets the decoder key words.
     */
    static void initKeys() {

        maskA = '\udde5';
        maskB = '\u9c80';
        maskC = '\u5e33';
        maskD = '\ub72f';
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {

        return address;
    }

    public boolean isVerified() {
        return verified;
    }

    public Email(String displayName, String address, String key, boolean verified) {
        this.displayName = displayName;
        this.address = address;
        this.key = key;
        this.verified = verified;
    }

    public Email(Email email) {

        // Calling the one-argument constructor and then overwriting displayName, key and verified
        // copies all four fields from the source.
        this(email.address);

        this.displayName = email.displayName;
        this.key = email.key;
        this.verified = email.verified;
    }

    protected Email(Parcel in) {
        displayName = in.readString();
        address = in.readString();
        key = in.readString();
        // These reads must follow the write order in writeToParcel. The verified flag travels as
        // the int 1 or 0.
        verified = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(address);
        dest.writeString(key);
        dest.writeInt(verified ? 1 : 0);
    }

    @SuppressWarnings("unused")
    public static final Creator<Email> CREATOR = new Creator<Email>() {

        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Email email = (Email) o;

        // displayName is the only field compared with a null check. address and key are
        // dereferenced directly.
        if (displayName != null ? !displayName.equals(email.displayName) : email.displayName != null)
            return false;
        if (!address.equals(email.address)) return false;
        if (!key.equals(email.key)) return false;
        return verified == email.verified;
    }

    @Override
    public int hashCode() {
        // The hash starts from address and then adds displayName (0 when null), key and verified,
        // multiplying by 31 before each step. For example, verified adds 1 at the last step.
        int result = address.hashCode();
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + key.hashCode();
        result = 31 * result + (verified ? 1 : 0);
        return result;
    }

    public void registerWith(ToggleCallback fido) {
        AppController.register(this, fido);
    }

    public void setAddress(String address) {
        // The address is part of hashCode, so changing it on an email already stored in a
        // hash-based collection makes that entry hard to find.
        this.address = address;
    }
}
