/*
 * Holds one story page's text and image list in public fields, and is Parcelable so pages can be
 * handed between Android components.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of a story: {"describe","images":[url or file name]}.
 */
public class StoryFragment implements Parcelable {
    public String describe;
    public List<String> images;

    public StoryFragment() {
    }

    /**
     * createStringArrayList mirrors writeStringList, so an images list written as null comes back
     * null and an empty one comes back empty.
     */
    private StoryFragment(Parcel in) {
        describe = in.readString();
        images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(describe);
        dest.writeStringList(images);
    }

    public static final Creator<StoryFragment> CREATOR = new Creator<StoryFragment>() {
        @Override
        public StoryFragment createFromParcel(Parcel source) {
            return new StoryFragment(source);
        }

        @Override
        public StoryFragment[] newArray(int size) {
            return new StoryFragment[size];
        }
    };
}
