/*
 * Holds one activity record (id, title, image and link URLs, start and end dates kept as plain
 * strings, a summary and four share fields) and carries it between Android components as a
 * Parcelable. The fields have package access so DBActivityCreator, in the same package, can fill
 * them straight from a Parcel without setters.
 */
package com.renmevio.haidai.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DBActivity implements Parcelable {

    String id;
    String title;
    String imageUrl;
    String linkUrl;
    String startDate;
    String endDate;
    String summary;
    String shareUrl;
    String shareTitle;
    String shareSummary;
    String shareThumbnailUrl;

    public DBActivity() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Zero, because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds a DBActivity from a
     * Parcel; DBActivityCreator reads the eleven strings back in writeToParcel's order.
     */
    public static final Parcelable.Creator CREATOR
            = new DBActivityCreator();

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }


    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public void setShareThumbnailUrl(String shareThumbnailUrl) {
        this.shareThumbnailUrl = shareThumbnailUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public String getShareThumbnailUrl() {
        return shareThumbnailUrl;
    }

    /**
     * Writes all eleven fields as strings, nulls included. DBActivityCreator reads them back in
     * exactly this order, so adding, removing or reordering a field here needs the same change
     * there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.summary);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareSummary);
        dest.writeString(this.shareThumbnailUrl);
    }
}
