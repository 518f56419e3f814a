/*
 * Holds one touch sample: timestamp, order, x and y, contact axes and size. It travels through an
 * Android Parcel or Gson under short JSON keys. Timestamp and order are fixed at construction,
 * while x and y can be changed through setters. writeToParcel and the Parcel constructor must keep
 * one shared field order, with the minor axis before the major axis.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TouchData implements Parcelable {
  /**
   * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
   * allocates a null-filled array of the requested length.
   */
  public static final Parcelable.Creator<TouchData> CREATOR = new Parcelable.Creator<TouchData>() {
    private static TouchData readFromParcel(Parcel parcel) {
      return new TouchData(parcel);
    }

    public final TouchData createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    public final TouchData[] newArray(int i) {
      return createArray(i);
    }

    private static TouchData[] createArray(int i) {
      return new TouchData[i];
    }
  };
  @Expose
  @SerializedName("majorAxis")
  private float mMajorAxis;
  @Expose
  @SerializedName("minorAxis")
  private float mMinorAxis;
  @Expose
  @SerializedName("size")
  private float mSize;
  @Expose @SerializedName("timestamp") private final long mTimestamp;
  @Expose
  @SerializedName("touchOrder")
  private final int mTouchOrder;
  @Expose @SerializedName("x") private float mX;
  @Expose @SerializedName("y") private float mY;

  /**
   * Arguments run timestamp, x, y, majorAxis, minorAxis, size, touchOrder. The final fields are
   * set through the two-argument constructor because Java allows this(...) only as the first
   * statement.
   */
  TouchData(long timestamp, float x, float y, float majorAxis, float minorAxis, float size, int touchOrder) {
    this(timestamp, touchOrder);
    this.mX = x;
    this.mY = y;
    this.mMajorAxis = majorAxis;
    this.mMinorAxis = minorAxis;
    this.mSize = size;
  }

  private TouchData(long timestamp, int touchOrder) {
    this.mTimestamp = timestamp;
    this.mTouchOrder = touchOrder;
  }

  /**
   * Reads in exactly the order writeToParcel writes: one long, five floats (x, y, minor, major,
   * size), then one int. Swapping two reads of the same type would silently exchange their values.
   */
  private TouchData(Parcel parcel) {
    this.mTimestamp = parcel.readLong();
    this.mX = parcel.readFloat();
    this.mY = parcel.readFloat();
    this.mMinorAxis = parcel.readFloat();
    this.mMajorAxis = parcel.readFloat();
    this.mSize = parcel.readFloat();
    this.mTouchOrder = parcel.readInt();
  }

  /**
   * Returns zero because the parcel holds no file descriptors.
   */
  public final int describeContents() {
    return 0;
  }

  public final float getX() {
    return this.mX;
  }

  public final float getY() {
    return this.mY;
  }

  public final void setX(float x) {
    this.mX = x;
  }

  public final void setY(float y) {
    this.mY = y;
  }

  /**
   * Prints field names rather than JSON keys, e.g. TouchData{mTimestamp=5, mTouchOrder=0, mX=1.0,
   * ...}.
   */
  public final String toString() {
    final StringBuilder sb = new StringBuilder("TouchData{mTimestamp=");
    sb.append(this.mTimestamp);
    sb.append(", mTouchOrder=");
    sb.append(this.mTouchOrder);
    sb.append(", mX=");
    sb.append(this.mX);
    sb.append(", mY=");
    sb.append(this.mY);
    sb.append(", mMajorAxis=");
    sb.append(this.mMajorAxis);
    sb.append(", mMinorAxis=");
    sb.append(this.mMinorAxis);
    sb.append(", mSize=");
    sb.append(this.mSize);
    sb.append('}');
    return sb.toString();
  }

  /**
   * The flags argument is not read; the written order must match the Parcel constructor.
   */
  public final void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(this.mTimestamp);
    parcel.writeFloat(this.mX);
    parcel.writeFloat(this.mY);
    parcel.writeFloat(this.mMinorAxis);
    parcel.writeFloat(this.mMajorAxis);
    parcel.writeFloat(this.mSize);
    parcel.writeInt(this.mTouchOrder);
  }
}
