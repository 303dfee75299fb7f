/*
 * A Parcelable item for the audio player's broadcasts that carries no fields.
 */
package com.mivorio.dev741887.app964084;

import android.os.Parcel;
import android.os.Parcelable;

/** The item that the audio player's broadcasts carry. */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel source) {
            // writeToParcel writes nothing, so nothing is read back and every unparcelled item is
            // a fresh, empty instance.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
