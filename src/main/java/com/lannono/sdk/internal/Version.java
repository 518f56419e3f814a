/*
 * Represents a three-part major.minor.patch version that can be parsed from a dotted string,
 * packed into one int code, compared, and sent through an Android Parcel. writeToParcel and the
 * Parcel constructor handle the fields in the same order, which is what makes CREATOR round-trip
 * correctly. Ordering uses compareVersions, which returns only LESS, EQUAL or GREATER.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"RedundantIfStatement"})
public class Version implements Parcelable, Comparable {

    // createFromParcel depends on the fields being read in the same major, minor, patch order that
    // writeToParcel writes them.
    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        public Version[] newArray(int size) {
            return new Version[size];
        }

    };
    /**
     * Comparison result values
     */
    public static final int LESS = -1;
    public static final int EQUAL = 0;
    public static final int GREATER = 1;
    private int major = 0;
    private int minor = 0;
    private int patch = 0;

    /**
     * Constructor
     *
     * @param major major version
     * @param minor minor version
     * @param patch patch version
     */
    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Parse string version
     *
     * @param version String representation of version
     * @return instance of version or null if version parsing failed
     */
    public static Version parse(String version) {
        // A missing part stays 0, so "2" parses to 2.0.0 and "1.4" to 1.4.0, and a null or blank
        // string gives 0.0.0 rather than null.
        int major = 0;
        int minor = 0;
        int maintenance = 0;
        if (StringUtils.isNotBlank(version)) {
            String[] tokens = version.split("\\.");
            if (tokens.length > 0) {
                try {
                    // A part that is not a number, such as "x" in "1.x", or one with spaces around
                    // it, makes the whole parse return null; negative numbers like "-1" are
                    // accepted.
                    major = Integer.parseInt(tokens[0]);
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
            if (tokens.length > 1) {
                try {
                    minor = Integer.parseInt(tokens[1]);
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
            if (tokens.length > 2) {
                try {
                    maintenance = Integer.parseInt(tokens[2]);
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
        }
        return new Version(major, minor, maintenance);
    }

    /** The version as one number (major, minor and patch in 10 bits each); 0 for an unknown version. */
    public int getCode() {
        // Example: 1.2.3 gives (1<<20)|(2<<10)|3 = 1048576+2048+3 = 1050627. The parts stay
        // separate only while minor and patch are below 1024.
        return (major << 20) | (minor << 10) | patch;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a Version throws ClassCastException, and a null argument fails
        // with NullPointerException.
        return compareVersions((Version) another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;
        if (major != version.major) return false;
        if (minor != version.minor) return false;
        if (patch != version.patch) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal versions always share a
        // hash.
        int result = major;

        result = 31 * result + minor;
        result = 31 * result + patch;

        return result;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeInt(this.patch);
    }

    // Used by CREATOR; it reads the ints in the order writeToParcel wrote them.
    protected Version(Parcel in) {
        this.major = in.readInt();
        this.minor = in.readInt();
        this.patch = in.readInt();
    }

    public int compareVersions(Version aVersion) {
        // Compares part by part and stops at the first difference, so 1.10.0 against 1.9.5 returns
        // GREATER because 10 > 9, and the patch is never checked.
        if (major < aVersion.getMajor()) {
            return LESS;
        } else if (major > aVersion.getMajor()) {
            return GREATER;
        }
        if (minor < aVersion.getMinor()) {
            return LESS;
        } else if (minor > aVersion.getMinor()) {
            return GREATER;
        }
        if (patch < aVersion.getPatch()) {
            return LESS;
        } else if (patch > aVersion.getPatch()) {
            return GREATER;
        } else {
            return EQUAL;
        }
    }

}
