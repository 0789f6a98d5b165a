/*
 * Carries one alarm record for a device (number, organisation name, alarm type and text, times and
 * coordinates) as a Parcelable, and CREATOR rebuilds instances through the protected constructor.
 */
package com.galneRex;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackingModel implements Parcelable {
    public String DeviceNumber;
    public String OrgName;
    public int AlarmType;
    public String AlarmText;
    public String AlarmTime;
    public String DeviceName;
    public double Lng;
    public double Lat;
    public String ReceiveTime;

    /**
     * Field order here must mirror writeToParcel exactly: the strings and the int first, then the
     * two doubles, then ReceiveTime. A mismatch shifts every later read.
     */
    protected TrackingModel(Parcel in) {
        DeviceNumber = in.readString();
        OrgName = in.readString();
        AlarmType = in.readInt();
        AlarmText = in.readString();
        AlarmTime = in.readString();
        DeviceName = in.readString();
        Lng = in.readDouble();
        Lat = in.readDouble();
        ReceiveTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DeviceNumber);
        dest.writeString(OrgName);
        dest.writeInt(AlarmType);
        dest.writeString(AlarmText);
        dest.writeString(AlarmTime);
        dest.writeString(DeviceName);
        dest.writeDouble(Lng);
        dest.writeDouble(Lat);
        dest.writeString(ReceiveTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers such as createTypedArrayList use this to build single instances and typed
     * arrays.
     */
    public static final Creator<TrackingModel> CREATOR = new Creator<TrackingModel>() {
        @Override
        public TrackingModel createFromParcel(Parcel in) {
            return new TrackingModel(in);
        }

        @Override
        public TrackingModel[] newArray(int size) {
            return new TrackingModel[size];
        }
    };
}
