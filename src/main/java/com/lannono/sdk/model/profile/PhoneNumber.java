/*
 * Holds a phone number as a country code, a region, a national number, an instance id and verified
 * and dirty flags, and moves it between Android components as a Parcelable. Formatting and
 * normalisation go through a caller-supplied libphonenumber PhoneNumberUtil, which parses the
 * national number against the stored region. The Parcel constructor and writeToParcel share one
 * field order, so the two must change together. Most methods also update two static counters,
 * flowCounter and flowIndex, which every instance shares; setRegion reads their parity to choose
 * the dirty flag it stores.
 */
package com.lannono.sdk.model.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.view.KeyEvent;

import app.ids.AppController;
import app.callbacks.ToggleCallback;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import com.lannono.core.util.Log;
import com.lannono.sdk.internal.SessionFlags;

public class PhoneNumber implements Parcelable
{
    /**
     * Log tag used when formatting fails in formatInternational.
     */
    private static final String TAG = PhoneNumber.class.getCanonicalName();

    // Lookup table and settings used by decode()
    private static char[] charTable;
    /**
     * Subtracted from every table lookup in decode.
     */
    private static int charShift;
    /**
     * Checked in decode only when decodeBytes is false, so it picks the char path ahead of the int
     * array path.
     */
    private static boolean decodeChars;
    /**
     * Checked first in decode; when true the byte input is used and the other two inputs are
     * ignored.
     */
    private static boolean decodeBytes;

    // Control-flow state counters
    private static int flowCounter = 1;
    private static int flowIndex;

    /**
     * Prepended to the parser's message in the log line written by formatInternational.
     */
    private static String formatErrorPrefix;

    /**
     * Left null by the two-argument constructor; equals and hashCode handle null here, unlike the
     * other string fields.
     */
    private String countryCode;
    private String region;
    private String nationalNumber;
    private String instanceId;
    private boolean verified;
    private boolean dirty;

    /**
     * Android Parcelable factory; newArray returns an array whose slots are all null.
     */
    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    static
    {
        initDecoder();
        formatErrorPrefix = "Unable to format the phone number: ";

        // Starting from flowCounter = 1 this gives 126, so flowIndex begins at 126.
        int state = flowCounter + 125;
        flowIndex = state % 128;
    }

    /**
     * Builds an unvalidated number: countryCode stays null, instanceId is the marker
     * "NOT_VALIDATED", and neither flag is set.
     */
    public PhoneNumber(String region, String nationalNumber)
    {
        this.region = region;
        this.nationalNumber = nationalNumber;

        this.instanceId = "NOT_VALIDATED";
        this.verified = false;
        this.dirty = false;
    }

    /**
     * Marks the number dirty, unlike the two-argument constructor, so values rebuilt from full
     * data start out flagged.
     */
    public PhoneNumber(String countryCode, String region, String nationalNumber, String instanceId, boolean verified)
    {
        this.countryCode = countryCode;
        this.region = region;
        this.nationalNumber = nationalNumber;
        this.instanceId = instanceId;
        this.verified = verified;
        this.dirty = true;
    }

    public PhoneNumber(PhoneNumber src)
    {
        // The delegated constructor resets instanceId and both flags, so the lines after it must
        // overwrite every field to make the copy match src.
        this(src.region, src.nationalNumber);
        countryCode = src.countryCode;
        instanceId = src.instanceId;
        verified = src.verified;
        dirty = src.dirty;
    }

    /**
     * Reads in the exact order writeToParcel writes; booleans travel as ints, and only the value 1
     * reads back as true.
     */
    protected PhoneNumber(Parcel in) {
        countryCode = in.readString();
        region = in.readString();
        nationalNumber = in.readString();
        instanceId = in.readString();
        verified = in.readInt() == 1;
        dirty = in.readInt() == 1;
    }

    // Decodes an obfuscated string through the character table
    private static String decode(int[] codes, String text, int offset, String bytesText) {
        try {
            byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
            char[] chars = text != null ? text.toCharArray() : null;
            String result;
            // SessionFlags.length and SessionFlags.index are shared static fields, so the whole
            // walk runs under SessionFlags.lock to keep concurrent callers from disturbing each
            // other's loop.
            synchronized (SessionFlags.lock) {
                char[] table = charTable;
                int shift = charShift;
                if (decodeBytes) {
                    SessionFlags.length = bytes.length;
                    char[] decoded = new char[SessionFlags.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        decoded[SessionFlags.index] = (char) (
                            table[bytes[SessionFlags.length - 1 - SessionFlags.index] + offset] - shift);
                        SessionFlags.index++;
                    }
                    return new String(decoded);
                }
                if (decodeChars) {
                    SessionFlags.length = chars.length;
                    char[] decoded = new char[SessionFlags.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        decoded[SessionFlags.index] = (char) (
                            table[chars[SessionFlags.length - 1 - SessionFlags.index] - offset] - shift);
                        SessionFlags.index++;
                    }
                    return new String(decoded);
                }
                SessionFlags.length = codes.length;
                char[] decoded = new char[SessionFlags.length];
                SessionFlags.index = 0;
                while (SessionFlags.index < SessionFlags.length) {
                    decoded[SessionFlags.index] = (char) (
                        table[codes[SessionFlags.length - 1 - SessionFlags.index] - offset] - shift);
                    SessionFlags.index++;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable unchanged, so even checked exceptions escape without a
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parses nationalNumber with region as the default region and renders it in INTERNATIONAL
     * style; if parsing fails, the failure is logged and the stored nationalNumber comes back
     * unchanged.
     */
    public String formatInternational(PhoneNumberUtil provider)
    {
        int state = flowIndex + 65;
        flowCounter = state % 128;
        String formatted;
        try {
            if (state % 2 != 0) {
                return provider.format(provider.parse(nationalNumber, region), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
            formatted = provider.format(provider.parse(nationalNumber, region), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch (NumberParseException e) {
            // The exception is logged with the prefix and the parser's message, then swallowed;
            // callers cannot tell a formatted result from a raw fallback.
            Log.e(TAG, formatErrorPrefix + e.getMessage(), e);
            return nationalNumber;
        }
        int trap = 27 / 0;
        return formatted;
    }

    public String getRegion()
    {
        int state = flowIndex + 105;
        flowCounter = state % 128;
        String region = this.region;
        int next = flowCounter + 39;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            return region;
        }
        ((PhoneNumber) null).baseHashCode();
        return region;
    }

    public String getCountryCode()
    {
        int counter = flowCounter;
        int state = counter + 71;
        flowIndex = state % 128;
        String countryCode = this.countryCode;
        int next = counter + 53;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            return countryCode;
        }
        int trap = 77 / 0;
        return countryCode;
    }

    @Override
    public int describeContents()
    {
        int state = flowCounter + 59;
        flowIndex = state % 128;
        int next = flowIndex + 41;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            ((PhoneNumber) null).baseHashCode();
            return 0;
        }
        return 0;
    }

    public String getNationalNumber()
    {
        int counter = flowCounter;
        int state = counter + 117;
        flowIndex = state % 128;
        String nationalNumber = this.nationalNumber;
        if (state % 2 != 0) {
            int trap = 86 / 0;
        }
        counter += 45;
        flowIndex = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
            return nationalNumber;
        }
        return nationalNumber;
    }

    /**
     * Compares all six fields, treating a null countryCode as equal only to another null
     * countryCode.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            int state = flowCounter + 39;
            flowIndex = state % 128;
            return true;
        }
        if (o != null && getClass() == o.getClass())
        {
            PhoneNumber that = (PhoneNumber) o;
            mismatch:
            {
                if (countryCode != null) {
                    int state = flowCounter + 11;
                    flowIndex = state % 128;
                    if (state % 2 != 0) {
                        boolean same = countryCode.equals(that.countryCode);
                        int length = ((Object[]) null).length;
                        if (!same) {
                            break mismatch;
                        }
                    } else if (!countryCode.equals(that.countryCode)) {
                        break mismatch;
                    }
                } else if (that.countryCode != null) {
                    break mismatch;
                }
                // region, nationalNumber and instanceId are dereferenced directly here and below,
                // so on this object they must be non-null.
                if (region.equals(that.region)) {
                    int state = flowCounter + 35;
                    flowIndex = state % 128;
                    if (state % 2 != 0) {
                        boolean same = nationalNumber.equals(that.nationalNumber);
                        int length = ((Object[]) null).length;
                        if (!same) {
                            break mismatch;
                        }
                    } else if (!nationalNumber.equals(that.nationalNumber)) {
                        break mismatch;
                    }
                    // Identity id, verified and dirty must all match, so one number in two dirty
                    // states counts as two different values.
                    if (instanceId.equals(that.instanceId) && verified == that.verified) {
                        int next = flowIndex + 23;
                        flowCounter = next % 128;
                        if (next % 2 == 0) {
                            boolean ownDirty = dirty;
                            boolean otherDirty = that.dirty;
                            ((PhoneNumber) null).baseHashCode();
                            if (ownDirty == otherDirty) {
                                return true;
                            }
                        } else if (dirty == that.dirty) {
                            return true;
                        }
                    }
                }
            }
            int state = flowIndex + 109;
            flowCounter = state % 128;
            if (state % 2 == 0) {
                ((PhoneNumber) null).baseHashCode();
                return false;
            }
        }
        return false;
    }

    public String getInstanceId()
    {
        int state = flowCounter + 93;
        flowIndex = state % 128;
        String instanceId = this.instanceId;
        if (state % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return instanceId;
    }

    boolean isDirty()
    {
        int state = flowIndex + 23;
        flowCounter = state % 128;
        boolean dirty = this.dirty;
        int next = flowCounter + 123;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
            return dirty;
        }
        return dirty;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same six fields equals compares, so equal objects hash alike; the chain is
        // ((((region*31+number)*31+country)*31+instanceId)*31+verified)*31+dirty.
        int result = (region.hashCode() * 31 + nationalNumber.hashCode()) * 31;
        int countryHash;
        // A null countryCode adds 0, matching equals, which treats two nulls as equal.
        if (countryCode == null) {
            countryHash = 0;
        } else {
            int state = flowIndex + 45;
            flowCounter = state % 128;
            countryHash = countryCode.hashCode();
        }
        result = ((result + countryHash) * 31 + instanceId.hashCode()) * 31;
        int verifiedBit;
        // For example, verified true and dirty false adds 1 before the last multiply and 0 after
        // it, adding 31 in total.
        if (verified) {
            int state = flowIndex + 49;
            flowCounter = state % 128;
            verifiedBit = 1;
        } else {
            verifiedBit = 0;
        }
        result = (result + verifiedBit) * 31;
        int dirtyBit = 0;
        if (dirty) {
            int state = flowCounter + 67;
            flowIndex = state % 128;
            dirtyBit = 1;
        }
        return result + dirtyBit;
    }

    public boolean isVerified()
    {
        int state = flowCounter + 81;
        flowIndex = state % 128;
        boolean verified = this.verified;
        int next = flowIndex + 3;
        flowCounter = next % 128;
        return verified;
    }

    /**
     * Rewrites nationalNumber as the plain digits libphonenumber extracts; for example, region
     * "US" with "(650) 253-0000" becomes "6502530000".
     */
    public void resolveNationalNumber(PhoneNumberUtil provider)
    {
        int state = flowIndex + 15;
        flowCounter = state % 128;
        try {
            Phonenumber.PhoneNumber parsed = provider.parse(nationalNumber, region);
            // A number with an Italian leading zero is kept as entered, since the long from
            // getNationalNumber would drop that zero.
            if (!parsed.isItalianLeadingZero()) {
                nationalNumber = String.valueOf(parsed.getNationalNumber());
                return;
            }
        } catch (NumberParseException parseFailure) {
            // A parse failure leaves nationalNumber untouched and reports nothing to the caller;
            // the dirty flag is not changed on any path.
            return;
        }
        int next = flowCounter + 85;
        flowIndex = next % 128;
    }

    /**
     * The stored dirty value depends on shared counter parity: an even flowIndex+41 sets dirty to
     * true, an odd one to false.
     */
    public void setRegion(String region)
    {
        int state = flowIndex + 41;
        flowCounter = state % 128;
        if (state % 2 == 0)
        {
            this.region = region;
            dirty = true;
        }
        else
        {
            this.region = region;
            dirty = false;
        }
    }

    public void setNationalNumber(String nationalNumber)
    {
        int state = flowCounter + 63;
        flowIndex = state % 128;
        this.nationalNumber = nationalNumber;
        // Replacing the number always clears dirty, even though the value changed.
        dirty = false;
    }

    public void appendTo(ToggleCallback toggleCallback)
    {
        int state = flowIndex + 105;
        flowCounter = state % 128;
        // Passes this instance and the callback to AppController.attachPhoneNumber.
        AppController.attachPhoneNumber(this, toggleCallback);
        int next = flowCounter + 55;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            return;
        }
        int trap = 46 / 0;
    }

    /**
     * Field order here is the contract the Parcel constructor reads back; add new fields at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(region);
        dest.writeString(nationalNumber);
        dest.writeString(instanceId);
        dest.writeInt(verified ? 1 : 0);
        // Written as 1 when dirty and 0 otherwise, the encoding the Parcel constructor tests with
        // == 1.
        int dirtyFlag = 1;
        if (dirty) {
            int state = flowCounter + 19;
            flowIndex = state % 128;
        } else {
            int state = flowIndex + 41;
            flowCounter = state % 128;
            dirtyFlag = 0;
        }
        dest.writeInt(dirtyFlag);
    }

    /**
     * Called from the static initializer, so these settings are in place before decode can run;
     * both flags set true means decode takes its byte path.
     */
    static void initDecoder()
    {
        charShift = 172;
        decodeBytes = true;
        decodeChars = true;
        charTable = new char[]{
        };
    }

    /**
     * The unchecked cast to T is erased at runtime, so the Throwable is thrown as is; the
     * RuntimeException return type lets callers write throw sneakyThrow(...) to end a branch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's identity-based hash, bypassing the value-based hashCode above.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
