/*
 * Rebuilds an ImageBean by reading the URL and then the int flag, and treats only 1 as selected.
 */
package com.renmevio.haidai.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageBeanCreator implements Parcelable.Creator {

    public ImageBean createFromParcel(Parcel in) {
        return new ImageBean(in.readString(),in.readInt()==1?true:false);
    }

    public ImageBean[] newArray(int size) {
        return new ImageBean[size];
    }

}
