/*
 * Pairs an image URL with a selected flag and parcels both, with the URL first and the flag as int
 * 1 or 0; ImageBeanCreator must read them back in that same order.
 */
package com.renmevio.haidai.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {

    private String url = null;
    private boolean selected = false;


    public ImageBean() {

    }

    public ImageBean(String url, boolean selected) {
        this.url = url;
        this.selected = selected;
    }


    public String getUrl() {
        return url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR
            = new ImageBeanCreator();

}
