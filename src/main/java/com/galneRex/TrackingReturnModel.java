/*
 * Wraps a Status code and a Result object in a Parcelable. Status is the only field written to and
 * read from the parcel, so Result stays null on an instance rebuilt through CREATOR.
 */
package com.galneRex;

import android.os.Parcel;
import android.os.Parcelable;

import com.QuavaTia.TrackingReturnResultModel;

public class TrackingReturnModel implements Parcelable {

    public TrackingReturnResultModel Result;
    public int Status;

    protected TrackingReturnModel(Parcel in) {
        Status = in.readInt();
    }

    @Override
    public String toString() {
        // Prints Status alone and leaves Result out.
        return "TrackingReturnModel{" +
                "Status=" + Status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Status);
    }

    public static final Creator<TrackingReturnModel> CREATOR = new Creator<TrackingReturnModel>() {
        @Override
        public TrackingReturnModel createFromParcel(Parcel in) {
            return new TrackingReturnModel(in);
        }

        @Override
        public TrackingReturnModel[] newArray(int size) {
            return new TrackingReturnModel[size];
        }
    };
}
