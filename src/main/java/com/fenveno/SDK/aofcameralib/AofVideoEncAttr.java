/*
 * Groups a stream type, bit rate and frame rate, filled in by its private constructor.
 */
package com.fenveno.SDK.aofcameralib;

public class AofVideoEncAttr {
	int stream_type;
	int bit_rate;
	int mov_fps;
	byte reserved[]=new byte[16];
	private AofVideoEncAttr (int streamtype,int bitrate,final int fps){
		this.stream_type = streamtype;
		this.bit_rate = bitrate;
		this.mov_fps = fps;
		
	}
}
