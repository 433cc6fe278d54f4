/*
 * Four-string image record that can be passed between Android components as a Parcelable:
 * writeToParcel flattens it and CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.solvomex.sycz.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrowseBigImgBean implements Parcelable {
    String picId;
    String pic;
    String tag;
    String picLabel;
    public String getPicLabel() {
        return picLabel;
    }

    public void setPicLabel(String picLabel) {
        this.picLabel = picLabel;
    }
    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order picId, pic, tag, picLabel is the wire format; the Parcel constructor
        // must read in exactly this order, or values land in the wrong fields.
        dest.writeString(this.picId);
        dest.writeString(this.pic);
        dest.writeString(this.tag);
        dest.writeString(this.picLabel);
    }

    public BrowseBigImgBean() {
    }

    protected BrowseBigImgBean(Parcel in) {
        this.picId = in.readString();
        this.pic = in.readString();
        this.tag = in.readString();
        this.picLabel = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling; newArray supports
     * typed arrays.
     */
    public static final Parcelable.Creator<BrowseBigImgBean> CREATOR = new Parcelable.Creator<BrowseBigImgBean>() {
        @Override
        public BrowseBigImgBean createFromParcel(Parcel source) {
            return new BrowseBigImgBean(source);
        }

        @Override
        public BrowseBigImgBean[] newArray(int size) {
            return new BrowseBigImgBean[size];
        }
    };
}
