/*
 * Holds a paged result of total, page and limit counts with a list of ExcdeptionListModel entries,
 * and can be passed between Android components as a Parcelable.
 */
package com.QuavaTia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TrackingReturnResultModel implements Parcelable {
	 public int total;
	 public int page;
     public int limit;
     /**
      * Only the three ints are written to and read from a Parcel, so a copy rebuilt from one gets
      * this empty list.
      */
     public List<ExcdeptionListModel> data=new ArrayList<ExcdeptionListModel>();
     
     
	
    public static final Creator<TrackingReturnResultModel> CREATOR = new Creator<TrackingReturnResultModel>() {
                /* 这里实现从Parcel容器中读取TrackingReturnResultModel对象 */
                @Override
                public TrackingReturnResultModel createFromParcel(Parcel source) {
                	TrackingReturnResultModel mMyParcelable = new TrackingReturnResultModel(source);
                    return mMyParcelable;
                }

                @Override
                public TrackingReturnResultModel[] newArray(int size) {
                	TrackingReturnResultModel[] newArray = new TrackingReturnResultModel[size];
                    return newArray;
                }
            };

	protected TrackingReturnResultModel(Parcel in) {
		 // Reads must follow the exact order that writeToParcel writes: total, page, limit.
		 total= in.readInt();
		 page= in.readInt();
		 limit= in.readInt();
		 
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		dest.writeInt(page);
		dest.writeInt(limit);
		
	}

}
