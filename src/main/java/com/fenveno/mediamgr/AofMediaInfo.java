/*
 * Holds the metadata of one media file: id, type, duration text, path, size and creation date,
 * plus display-only fields. Instances sort by creation date and travel between Android components
 * as a Parcelable. Only id, type, duration, path, size and date are written to a Parcel. The mac,
 * display date, unfold mode, regen flag and orientation are therefore back at their defaults after
 * a Parcel round trip.
 */
package com.fenveno.mediamgr;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenveno.playbackview.DateHolder;

public class AofMediaInfo implements Comparable<AofMediaInfo>, Parcelable {
    private long mMediaId;   //媒体流水号
    private int mMediaType;  //档案类型
    private String mVideoTime;
    private String mFilePath;
    private DateHolder mDateCreated;
    private String mStrDate;
    /**
     * Starts as an empty string on every constructor, including the Parcel one, because the field
     * initializer runs before each constructor body.
     */
    private String mMac = "";
    private long mFileSize;

    private int mUnfoldMode;

    private boolean mByRegen;
    private int mOrientation;

    public boolean getByRegen(){
        return this.mByRegen;
    }

    public void setByRegen(boolean isTrue){
        this.mByRegen = isTrue;
    }

    public AofMediaInfo(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, int, String, String,
     * long, Parcelable). Any change to one method must be mirrored in the other, or later fields
     * are read from the wrong offsets.
     */
    private AofMediaInfo(Parcel in) {
        mMediaId = in.readLong();
        mMediaType = in.readInt();
        mVideoTime = in.readString();
        mFilePath = in.readString();
        mFileSize = in.readLong();
        // Uses DateHolder's own class loader so the nested Parcelable can be recreated outside the
        // app's default loader.
        mDateCreated = in.readParcelable(DateHolder.class.getClassLoader());
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String value) {
        this.mMac = value;
    }

    public String getFilePath() { return mFilePath;    }

    public DateHolder getDateOfCreation() {
        return mDateCreated;
    }

    public void setDateOfCreation(DateHolder mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getVideoDuration() {
        return mVideoTime;
    }

    public void setVideoDuration(String duration) {
        this.mVideoTime = duration;
    }

    public long getMediaId() {return mMediaId;}
    public void setMediaId(long id){this.mMediaId = id;}

    public int getMediaType() {return mMediaType;}

    public void setFileSize(long value){this.mFileSize = value; }
    public long getFileSize(){return this.mFileSize; }
    public void setMediaType(int type){this.mMediaType = type;}

    public void setUnfoldMode(int type){this.mUnfoldMode = type;}
    public int getUnfoldMode(){return this.mUnfoldMode;}

    //增加一個日期表示, 展示界面用;
    public void setDate(String value){this.mStrDate = value;}
    public String getDate(){return this.mStrDate;}
    
    public void setOrientation(int value){this.mOrientation = value;}
    public int getOrientation(){return this.mOrientation;};


    @Override
    public int compareTo(AofMediaInfo another) {
        // Ordering is taken entirely from DateHolder.compareTime; both dates must be non-null or
        // this throws NullPointerException.
        return mDateCreated.compareTime(another.getDateOfCreation());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMediaId);
        dest.writeInt(mMediaType);
        dest.writeString(mVideoTime);
        dest.writeString(mFilePath);
        dest.writeLong(mFileSize);
        // Written last, after the size, to match the read order in the Parcel constructor.
        dest.writeParcelable(mDateCreated, 0);
    }

    public static final Parcelable.Creator<AofMediaInfo> CREATOR
            = new Parcelable.Creator<AofMediaInfo>() {
        public AofMediaInfo createFromParcel(Parcel in) {
            return new AofMediaInfo(in);
        }

        public AofMediaInfo[] newArray(int size) {
            return new AofMediaInfo[size];
        }
    };

    /**
     * The cast throws ClassCastException for a non-AofMediaInfo argument. mDateCreated and
     * mFilePath must be non-null on this object. hashCode is derived from id, type and path, so
     * equal objects share a hash code.
     */
    @Override
    public boolean equals(Object o) {
        AofMediaInfo another = (AofMediaInfo) o;
        return (another != null && this.mMediaId == another.mMediaId
                && this.mMediaType == another.mMediaType
                && this.mDateCreated.equals(another.mDateCreated)
                && this.mFilePath.equals(another.mFilePath));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example, id 5,
        // type 1 and a null path give 5, then 31*5+1 = 156, then 31*156+0 = 4836.
        int result = (int) (mMediaId ^ (mMediaId >>> 32));
        result = 31 * result + mMediaType;
        // The creation date is left out of the hash. That is allowed because equals compares it in
        // addition to these fields, so equal objects still hash alike.
        result = 31 * result + (mFilePath == null ? 0 : mFilePath.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AofMediaInfo [mMediaId=" + mMediaId + ", mMediaType=" + mMediaType + ", mVideoTime=" + mVideoTime + ", mFilePath=" + mFilePath + ", mDateCreated=" + mDateCreated + ",mFileSize=" + mFileSize + "]";
    }



}
