/*
 * Holds touch data and four motion-sensor series, which Gson serializes under the annotated names
 * and Android passes between components as a Parcelable. The sensor setters copy an ArrayDeque of
 * XyzMeasurement into an Object array. The parcel format writes the five fields in a fixed order,
 * each behind a presence byte, and the private Parcel constructor reads them back in that order.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class BehaviorEvent
        implements Parcelable, ApiModel
{
    @Expose
    @SerializedName("touchData")
    private List<TouchData> mTouchData;
    @Expose
    @SerializedName("accelerometer")
    private Object[] mAccelerometer;
    @Expose
    @SerializedName("gyroscope")
    private Object[] mGyroscope;
    @Expose
    @SerializedName("magneticField")
    private Object[] mMagneticField;
    @Expose
    @SerializedName("orientation")
    private Object[] mOrientation;

    /**
     * Starts every field empty rather than null, so a fresh event serializes as empty JSON arrays
     * and parcels with every presence byte set to 1.
     */
    public BehaviorEvent()
    {
        mTouchData = new ArrayList<TouchData>();
        mAccelerometer = new Object[0];
        mGyroscope = new Object[0];
        mMagneticField = new Object[0];
        mOrientation = new Object[0];
    }

    /**
     * Shallow copy: the new event shares the source's list and arrays, so adding to the touch list
     * shows through both events.
     */
    public BehaviorEvent(BehaviorEvent behaviorEvent)
    {
        mTouchData = behaviorEvent.getTouchData();
        mAccelerometer = behaviorEvent.getAccelerometer();
        mGyroscope = behaviorEvent.getGyroscope();
        mMagneticField = behaviorEvent.getMagneticField();
        mOrientation = behaviorEvent.getOrientation();
    }

    public Object[] getAccelerometer()
    {
        return mAccelerometer;
    }

    public Object[] getGyroscope()
    {
        return mGyroscope;
    }

    public Object[] getMagneticField()
    {
        return mMagneticField;
    }

    public Object[] getOrientation()
    {
        return mOrientation;
    }

    /**
     * A null deque is ignored and the previous array is kept. Otherwise toArray copies the deque
     * head to tail, so later changes to the deque do not reach the event.
     */
    public void setAccelerometer(ArrayDeque<XyzMeasurement> accelData)
    {
        if (accelData != null)
        {
            mAccelerometer = accelData.toArray();
        }
    }

    public void setGyroscope(ArrayDeque<XyzMeasurement> gyroData)
    {
        if (gyroData != null)
        {
            mGyroscope = gyroData.toArray();
        }
    }

    public void setMagneticField(ArrayDeque<XyzMeasurement> magData)
    {
        if (magData != null)
        {
            mMagneticField = magData.toArray();
        }
    }

    public void setOrientation(ArrayDeque<XyzMeasurement> orientationData)
    {
        if (orientationData != null)
        {
            mOrientation = orientationData.toArray();
        }
    }

    public List<TouchData> getTouchData()
    {
        return mTouchData;
    }

    /**
     * Unlike the sensor setters, this accepts and stores null, which then parcels as a lone 0
     * byte.
     */
    public void setTouchData(List<TouchData> mTouchData)
    {
        this.mTouchData = mTouchData;
    }

    /**
     * Must read in exactly the order writeToParcel writes: touch list, accelerometer, gyroscope,
     * magnetic field, orientation, each a flag byte followed by the payload when the flag is 1. A
     * flag of 0 restores the field as null, so an event read from a parcel can hold nulls that the
     * public constructor never produces.
     */
    private BehaviorEvent(Parcel behavior)
    {
        if (behavior.readByte() == 1)
        {
            mTouchData = new ArrayList();
            behavior.readList(mTouchData, TouchData.class.getClassLoader());
        }
        else
        {   mTouchData = null;
        }
        if (behavior.readByte() == 1)
        {
              // readArray gives back a plain Object array whose elements are loaded with the
              // XyzMeasurement class loader.
              mAccelerometer = behavior.readArray(XyzMeasurement.class.getClassLoader());
 
        }
        else
        {   mAccelerometer = null;
        }
        if (behavior.readByte() == 1) {
           mGyroscope = behavior.readArray(XyzMeasurement.class.getClassLoader());
        }
        else
        {
            mGyroscope = null;
        }
        if (behavior.readByte() == 1) {
            mMagneticField = behavior.readArray(XyzMeasurement.class.getClassLoader());
        }
        else
        {
            mMagneticField = null;
        }
        if (behavior.readByte() == 1) {
            mOrientation =  behavior.readArray(XyzMeasurement.class.getClassLoader());
        }
        else
        {
            mOrientation = null;
        }
    }


    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outputDest, int flags ) {
        // Example: a default event writes 1 and an empty list, then 1 and an empty array for each
        // sensor field; only a null field writes 0 with no payload.
        if(mTouchData == null) {
            outputDest.writeByte((byte) 0);
        } else {
            outputDest.writeByte((byte) 1);
            outputDest.writeList(mTouchData);
        }

        if(mAccelerometer == null) {
            outputDest.writeByte((byte) 0);
        } else {
            outputDest.writeByte((byte) 1);
            outputDest.writeArray(mAccelerometer);
        }

        if(mGyroscope == null) {
            outputDest.writeByte((byte) 0);
        } else {
            outputDest.writeByte((byte) 1);
            outputDest.writeArray(mGyroscope);
        }

        if(mMagneticField == null) {
            outputDest.writeByte((byte) 0);
        } else {
            outputDest.writeByte((byte) 1);
            outputDest.writeArray(mMagneticField);
        }

        if(mOrientation == null) {
            outputDest.writeByte((byte) 0);
        } else {
            outputDest.writeByte((byte) 1);
            outputDest.writeArray(mOrientation);
        }
    }

    /**
     * Required by the Parcelable contract; the private helpers only route to the Parcel
     * constructor and to array allocation.
     */
    public static final Parcelable.Creator<BehaviorEvent> CREATOR = new Parcelable.Creator<BehaviorEvent>() {
        private BehaviorEvent fromParcel(Parcel boe) {
            return new BehaviorEvent(boe);
        }

        private BehaviorEvent[] newArrayOf(int size) {
            return new BehaviorEvent[size];
        }

        @Override
        public BehaviorEvent createFromParcel(final Parcel source) {
            return fromParcel(source);
        }

        @Override
        public BehaviorEvent[] newArray(final int size) {
            return newArrayOf(size);
        }
    };

}
