/*
 * Holds the descriptive fields of one media file: name, file count, timecode, media, thumbnail and
 * scn paths, media id, size, video time and orientation, each behind a plain getter and setter.
 * The thumbnail and scn paths start null, video time and orientation 0.
 */
package com.fenveno.playbackview;

public class AofMediaFiles {
	private String mFileName;
	private int  mFileCount;
	private long mTimeCode;
	private String mFilePath;
	private String mThmFilePath = null;
	private String mScnFilePath = null;
	private int mMediaId;
	private long mFileSize;
	private int mVideoTime = 0;
	private int mOrientation = 0;

	public void setFileName(final String fileName){		
		mFileName = fileName;
	}

	public int getFileCount(){
		return mFileCount;
	}

	public void setFileCount(final int fileCount){
		this.mFileCount = fileCount;
	}

	public long getTimeCode(){
		return this.mTimeCode;
	}
	public void setTimeCode(final long timeCode){
		this.mTimeCode = timeCode;
	}

	public String getFilePath(){
		return this.mFilePath;
	}
	public String getThmFilePath(){
		return this.mThmFilePath;
	}
	public String getScnFilePath(){
		return this.mScnFilePath;
	}
	public String getFileName(){
		return this.mFileName;
	}
	
	public void setFilePath(final String filePath){
		mFilePath = filePath;
	}
	
	public void setThmFilePath(final String filePath){
		mThmFilePath = filePath;
	}
	
	/**
	 * Despite the get prefix, this stores its argument into mThmFilePath exactly as setThmFilePath
	 * does.
	 */
	public void getThmFilePath(final String filePath){
		mThmFilePath = filePath;
	}
	
	public void setScnFilePath(final String filePath){
		mScnFilePath = filePath;
	}
	
	/**
	 * Despite the get prefix, this stores its argument into mScnFilePath exactly as setScnFilePath
	 * does.
	 */
	public void getScnFilePath(final String filePath){
		mScnFilePath = filePath;
	}
	
	public void setMediaId(final int medId){
		mMediaId = medId;
	}
	
	public int getMediaId(){
		return mMediaId;
	}
	
	public void setFileSize(final long fileSize){
		mFileSize = fileSize;
	}
	
	public long getFileSize(){
		return mFileSize;
	}
	
	public void setVideoTime(final int videoTime){
		mVideoTime = videoTime;
	}
	
	public int getVideoTime(){
		return mVideoTime;
	}

	public void setOrientation(final int orientation){
		mOrientation = orientation;
	}

	public int getOrientation(){
		return mOrientation;
	}
}
