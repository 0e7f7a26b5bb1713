package com.fenveno.SDK.aofcameralib;

/**
 * Holds the unfold type and video duration. Both values are fixed by the package-private
 * constructor and have no setters.
 */
public class AofExifDetails {
	private short mUnfoldType;
	private int  mVideoTime;
	
	/**
	 * For Getting the Video Duration
	 * @return
	 */	
	public int getVideoDuration(){
		return mVideoTime;
	}
	
	/**
	 * For Getting Unfold Mode
	 * @return
	 */
	public short getUnfoldType() { 
		
		return mUnfoldType;
	}
	
	/**
	 * Package-private, so instances can only be built inside this package.
	 */
	AofExifDetails (short unfoldType, int videoTime){
		this.mUnfoldType =unfoldType;
		this.mVideoTime = videoTime;
	}
}
