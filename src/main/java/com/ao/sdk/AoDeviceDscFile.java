/*
 * Holds what the device reports about one stored file: name and paths, size, attribute, type,
 * time, index and playback properties. The XML handlers create instances with the no-argument
 * constructor and fill them through the setters. The ordering defined by compareTo sorts records
 * by time, newest first. A copy constructor duplicates every field into a new instance.
 */
package com.ao.sdk;

public class AoDeviceDscFile  implements Comparable<AoDeviceDscFile> {
    /**
     * Numeric fields start at -1 except the DCF index, which keeps the Java default 0 because it
     * is not assigned here. Type starts as photo and audio as true.
     */
    public AoDeviceDscFile(){
        mFileName = null;
        mFullPath = null;
        mDownloadPathRaw = null;
        mDownloadPathThm = null;
        mDownloadPathScn = null;
        mFileSize = -1;
        mFileAttribute = -1;
        mFileType = AoDeviceConstant._CST_DSC_FILE_TYPE.AO_TYPE_PHOTO;
        mTimeInterval = -1;
        mFileDuration = -1;
        mFileViewMode = -1;
        mFileUnfoldType = -1;
        mFileIsTimeLapse = false;
        mHasAudio = true;

    }
    /**
     * Copies all 15 fields one by one; the String and enum fields are copied by reference.
     */
    public AoDeviceDscFile(AoDeviceDscFile file){
        mFileName = file.mFileName;
        mFullPath = file.mFullPath;
        mDownloadPathRaw = file.mDownloadPathRaw;
        mDownloadPathThm = file.mDownloadPathThm;
        mDownloadPathScn = file.mDownloadPathScn;
        mFileSize = file.mFileSize;
        mFileAttribute = file.mFileAttribute;
        mFileType = file.mFileType;
        mTimeInterval = file.mTimeInterval;
        mFileDCFIndex = file.mFileDCFIndex;
        mFileDuration = file.mFileDuration;
        mFileUnfoldType = file.mFileUnfoldType;
        mFileViewMode = file.mFileViewMode;
        mFileIsTimeLapse = file.mFileIsTimeLapse;
        mHasAudio = file.mHasAudio;
    }
    /**
     * file dcf index
     */
    private long mFileDCFIndex;
    public void setFileDCFIndex(long mFileDCFIndex) {
        this.mFileDCFIndex = mFileDCFIndex;
    }
    public long getFileDCFIndex() {
        return mFileDCFIndex;
    }
    /**
     * file time interval
     */
    private long mTimeInterval;
    public void setTimeInterval(long mTimeInterval) {
        this.mTimeInterval = mTimeInterval;
    }
    public long getTimeInterval() {
        return mTimeInterval;
    }
    /**
     * file type
     */
    private AoDeviceConstant._CST_DSC_FILE_TYPE mFileType;
    public  void setFileType(AoDeviceConstant._CST_DSC_FILE_TYPE mFileType){
        this.mFileType = mFileType;
    }
    public  AoDeviceConstant._CST_DSC_FILE_TYPE getFileType(){
        return  mFileType;
    }
    /**
     * file attribute
     */
    private int mFileAttribute;
    public  void setFileAttribute( int fileAttribute){
        mFileAttribute = fileAttribute;
    }
    public  int getFileAttribute(){
        return mFileAttribute;
    }
    /**
     * file size
     */
    private long mFileSize;
    public void setFileSize(long filesize){

        mFileSize = filesize;
    }
    public long getFileSize(){
        return mFileSize;
    }
    /**
     *  file download path
     */
    private String mDownloadPathScn;
    public void setDownloadPathScn(String pathScn){mDownloadPathScn = pathScn;}
    public String getDownloadPathScn(){return mDownloadPathScn;}
    /**
     *  file download path
     */
    private String mDownloadPathThm;
    public void setDownloadPathThm(String pathThm){mDownloadPathThm = pathThm;}
    public String getDownloadPathThm(){return mDownloadPathThm;}
    /**
     *  file download path
     */
    private String mDownloadPathRaw;
    public void setDownloadPathRaw(String pathRaw){mDownloadPathRaw = pathRaw;}
    public String getDownloadPathRaw(){return mDownloadPathRaw;}
    /**
     *  file full path
     */
    private String mFullPath;
    public void setFullPath(String FullPath){mFullPath = FullPath;}
    public String getFullPath(){return mFullPath;}
    /**
     * file full name
     */
    private String mFileName;
    public void setFileName(String FileName){mFileName = FileName;}
    public String getFileName(){return mFileName;}
    /**
     * file MovieDuration
     */
    private long mFileDuration;
    public void setMovieDuration(long MovieDuration){mFileDuration = MovieDuration;}
    public long getMovieDuration(){return mFileDuration;}
    /**
     * file ViewMode
     */
    private int mFileViewMode;
    public void setViewMode(int ViewMode){mFileViewMode = ViewMode;}
    public int getViewMode(){return mFileViewMode;}
    /**
     * file File unfold type
     */
    private int mFileUnfoldType;
    public void setFileUnfoldType(int FileUnfoldType){mFileUnfoldType = FileUnfoldType;}
    public int getFileUnfoldType(){return mFileUnfoldType;}
    private boolean mFileIsTimeLapse;
    public void setIsTimeLapseFile(boolean fileIsTimeLapse){mFileIsTimeLapse = fileIsTimeLapse;}
    public  boolean getIsTimeLapseFile(){return mFileIsTimeLapse;}
    private boolean mHasAudio;
    public void setHasAudio(boolean hasAudio){mHasAudio = hasAudio;}
    public boolean getHasAudio(){return mHasAudio;}
    /**
     * Descending by time: a record with 200 compared to one with 100 returns -1, so a sort using
     * this ordering puts newer records first. Equal times return 0 even when other fields differ.
     */
    public int compareTo(AoDeviceDscFile o) {
        if(this.mTimeInterval == o.mTimeInterval) {
            return 0;
        }
        else if(this.mTimeInterval > o.mTimeInterval) {
            return -1;
        }

        return 1;
    }
}
