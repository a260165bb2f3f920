/*
 * Holds a received chapter with an id, image strings and a description. It is Parcelable, so
 * Android can pass it between components by writing and reading the three fields in one fixed
 * order.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Chapter implements Parcelable {
    public int fid;
    public List<String> images;
    public String describe;

    public int getFid() {
        return fid;
    }

    public List<String> getImages() {
        return images;
    }

    public String getDescribe() {
        return describe;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order, or fields take each other's values.
        dest.writeInt(this.fid);
        dest.writeStringList(this.images);
        dest.writeString(this.describe);
    }

    public Chapter() {
    }

    protected Chapter(Parcel in) {
        this.fid = in.readInt();
        this.images = in.createStringArrayList();
        this.describe = in.readString();
    }

    public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel source) {
            return new Chapter(source);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
}
