/*
 * Carries one timestamped x, y, z reading that Gson maps under the names timestamp, x, y and z,
 * and that Android can pass in a Parcel.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds x, y, z values together with the timestamp at which the measurement was reported.
 */
public class XyzMeasurement implements Parcelable {

	/**
	 * Required by Parcelable; rebuilds each instance through the private Parcel constructor.
	 */
	public static final Creator<XyzMeasurement> CREATOR = new Creator<XyzMeasurement>() {
		@Override
		public XyzMeasurement createFromParcel(Parcel in) {
			return new XyzMeasurement(in);
		}

		@Override
		public XyzMeasurement[] newArray(int size) {
			return new XyzMeasurement[size];
		}
	};

	@Expose
	@SerializedName("timestamp")
	private long timestamp;

	@Expose
	@SerializedName("x")
	private float x;

	@Expose
	@SerializedName("y")
	private float y;

	@Expose
	@SerializedName("z")
	private float z;

	public XyzMeasurement(long timestamp, float x, float y, float z) {
		this.timestamp = timestamp;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Fields are read in the order writeToParcel writes them, a long then three floats; changing
	 * either order corrupts every value read.
	 */
	private XyzMeasurement(Parcel in) {
		timestamp = in.readLong();
		x = in.readFloat();
		y = in.readFloat();
		z = in.readFloat();
	}

	@Override
	public int describeContents() {
		// Zero because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public String toString() {
		return "XyzMeasurement{" +
				"mTimestamp=" + this.timestamp +
				", mX=" + this.x +
				", mY=" + this.y +
				", mZ=" + this.z +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeFloat(z);
	}
}
