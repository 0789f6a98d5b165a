/*
 * Carries one organisation node (id, parent id, name) across a Binder as a Parcelable. The parcel
 * constructor reads the three strings back in the order writeToParcel writes them.
 */
package com.galneRex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One organisation of the organisation tree, passed between processes as a Parcelable;
 * IAccountService returns lists of it. ParentId is the Id of the parent organisation.
 */
public class MyNodeBean implements Parcelable {
    public String Id;
    public String ParentId;
    public String OrgName;

    public MyNodeBean(String Id, String ParentId, String OrgName) {
        this.Id = Id;
        this.ParentId = ParentId;
        this.OrgName = OrgName;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<MyNodeBean> CREATOR = new Creator<MyNodeBean>() {
        @Override
        public MyNodeBean createFromParcel(Parcel in) {
            return new MyNodeBean(in);
        }

        @Override
        public MyNodeBean[] newArray(int size) {
            return new MyNodeBean[size];
        }
    };

    protected MyNodeBean(Parcel in) {
        // Same order as writeToParcel.
        Id = in.readString();
        ParentId = in.readString();
        OrgName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(ParentId);
        dest.writeString(OrgName);
    }
}
