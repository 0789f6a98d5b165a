/*
 * Holds one device's state (identity, status text, alarm, times, position, motion and signal
 * readings) and carries it across process boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor handle all sixteen fields by position in the same order, and CREATOR rebuilds
 * instances from that stream, as ITrackRefreshService does for its device list. accStatus and
 * removeStatus turn the Status text into small integer codes by substring search.
 */
package com.galneRex;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceListModel implements Parcelable {
    public String DeviceNumber;
    public String DeviceName;
    public String Status;
    public String Alarm;
    public String ReceiveTime;
    public String LocationTime;
    public double Lng;
    public double Lat;
    public float Direct;
    public float Speed;
    public int LocationType;
    public boolean Online;
    public int Satellites;
    public int Signal;
    public int Electricity;
    public int ModelType;

    /**
     * Parcel.createTypedArrayList in the track-refresh proxy uses this to rebuild each list
     * element through the protected constructor.
     */
    public static final Creator<DeviceListModel> CREATOR = new Creator<DeviceListModel>() {
        @Override
        public DeviceListModel createFromParcel(Parcel in) {
            return new DeviceListModel(in);
        }

        @Override
        public DeviceListModel[] newArray(int size) {
            return new DeviceListModel[size];
        }
    };

    /**
     * 0是不知道，1是ACC开，2是ACC关
     */
    public int accStatus() {
        // A null Status yields 0. Otherwise the first match wins, so a Status containing both
        // markers, such as "ACCON ACCOFF", returns 1.
        if (Status != null) {
            if (Status.contains("ACCON")) {
                return 1;
            } else if (Status.contains("ACCOFF")) {
                return 2;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 0是不知道，1是在断开状态，2是在非断开状态
     */
    public int removeStatus() {
        if (Status != null) {
            // NotDisassembly must be tested first because it contains Disassembly as a substring.
            // With the two checks swapped, a Status of "NotDisassembly" would return 1 instead of
            // 2.
            if (Status.contains("NotDisassembly")) {
                return 2;
            } else if (Status.contains("Disassembly")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so any reordering or type change on one side must be mirrored on the other, or every
     * later field is misread.
     */
    protected DeviceListModel(Parcel in) {
        Lng = in.readDouble();
        Lat = in.readDouble();
        DeviceNumber = in.readString();
        DeviceName = in.readString();
        Status = in.readString();
        Alarm = in.readString();
        ReceiveTime = in.readString();
        LocationTime = in.readString();
        LocationType = in.readInt();
        // Online travels as a single byte, and any nonzero value reads back as true.
        Online = in.readByte() != 0;
        Direct = in.readFloat();
        Electricity = in.readInt();
        Satellites = in.readInt();
        Signal = in.readInt();
        Speed = in.readFloat();
        ModelType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lng and Lat lead, then the six strings, matching the constructor's read order. The flags
        // argument is not consulted.
        dest.writeDouble(Lng);
        dest.writeDouble(Lat);
        dest.writeString(DeviceNumber);
        dest.writeString(DeviceName);
        dest.writeString(Status);
        dest.writeString(Alarm);
        dest.writeString(ReceiveTime);
        dest.writeString(LocationTime);
        dest.writeInt(LocationType);
        dest.writeByte((byte) (Online ? 1 : 0));
        dest.writeFloat(Direct);
        dest.writeInt(Electricity);
        dest.writeInt(Satellites);
        dest.writeInt(Signal);
        dest.writeFloat(Speed);
        dest.writeInt(ModelType);
    }


}
