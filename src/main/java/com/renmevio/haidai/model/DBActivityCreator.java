package com.renmevio.haidai.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DBActivity from the parcel layout written by DBActivity.writeToParcel.
 */
final class DBActivityCreator implements Parcelable.Creator {

    public DBActivity createFromParcel(Parcel in) {
        DBActivity activity = new DBActivity();
        // The reads must follow the write order: id, title, imageUrl, linkUrl, startDate, endDate,
        // summary, then the four share fields. A mismatch silently puts values into the wrong fields.
        activity.id = in.readString();
        activity.title = in.readString();
        activity.imageUrl = in.readString();
        activity.linkUrl = in.readString();
        activity.startDate = in.readString();
        activity.endDate = in.readString();
        activity.summary = in.readString();
        activity.shareUrl = in.readString();
        activity.shareTitle = in.readString();
        activity.shareSummary = in.readString();
        activity.shareThumbnailUrl = in.readString();

        return activity;
    }

    public DBActivity[] newArray(int size) {
        return new DBActivity[size];
    }

}
