package com.fenveno.playback;

import com.fenveno.playbackview.AofMediaFiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX (Simple API for XML) is an event-driven online algorithm for parsing XML .<br>
 * 
 *
 */

public class AofSAXXMLHandler_DV122 extends DefaultHandler {
	
	private List<AofMediaFiles> mFiles;
	private int mTempFileCount;
	private AofMediaFiles mTempFile;
	private String mTempVal;
	
	
	public AofSAXXMLHandler_DV122(){
		mFiles = new ArrayList<AofMediaFiles>(); 
	}
	
	/**
	 * This will return a list of AofMediaFile.
	 * 
	 * @return MediaFile list. 
	 */
	public List<AofMediaFiles> getFiles(){		
		return this.mFiles;
	}
	
	/**
	 * This will return the temp file count.
	 * 
	 * @return Returns total number of files.
	 */
	public int getFilecount(){
		return this.mTempFileCount;
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		//reset
		mTempVal = "";		
		// Both <picture> and <video> elements start a new record.
		if(qName.equalsIgnoreCase("picture") || (qName.equalsIgnoreCase("video"))) {
			//create a new instance of media file
			mTempFile = new AofMediaFiles();
		}
	}	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		mTempVal += new String(ch,start,length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(qName.equalsIgnoreCase("picture") || (qName.equalsIgnoreCase("video"))) {
			//add it to the list
			mFiles.add(mTempFile);
			// mTempFile is cleared after each record, so fields outside a record are ignored by
			// the null checks below.
			mTempFile = null;
		}  else if (qName.equalsIgnoreCase("name")) {
			if(mTempFile != null)
				mTempFile.setFileName(mTempVal);			
		}  else if(qName.equalsIgnoreCase("time")){
			if(mTempFile != null)
			{					
				// The pattern expects English day and month names, as in "Mon Jan 05 13:04:22
				// 2015". Locale.US makes parsing independent of the device language.
				long X = getmillis(mTempVal.trim(),"EEE MMM dd HH:mm:ss yyyy");
				mTempFile.setTimeCode(X);
			}
		} else if (qName.equalsIgnoreCase("fpath")) {
			if(mTempFile != null)
				mTempFile.setFilePath(mTempVal);
		} else if (qName.equalsIgnoreCase("size")) { // file size
			if(mTempFile != null)
				mTempFile.setFileSize(Long.parseLong(mTempVal));
		} else  if(qName.equalsIgnoreCase("duration")) {  // video duration
			if(mTempFile != null)
				mTempFile.setVideoTime(Integer.parseInt(mTempVal));
		}
	}
	
	/**
	 * Generates time in miliseconds from date pattern string.
	 * 
	 * @param date date string.
	 * @param dateFormat date pattern string.
	 * @return time in miliseconds.
	 */
	public long getmillis(String date, String dateFormat)
	 {
		 SimpleDateFormat sdf = new  SimpleDateFormat(dateFormat,Locale.US); 
		 Date dt = null;
		
		 try {
			 dt = sdf.parse(date);
		 } catch (ParseException e) {
			 e.printStackTrace();
		 }
		
		 // A failed parse leaves dt null and this returns 0.
		 return dt != null ? dt.getTime() : 0; 
	}

	/**
	 * Returns date(String) format yyyyMMddHHmmss from timestamp.
	 * 
	 * @param time time in miliseconds.
	 * @return date(String).
	 */
	public String getFormattedDateFromTimestamp(long time){
		
		SimpleDateFormat formatter = null;
		Date d = new Date();
		d.setTime(time);
		formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		return formatter.format(d); 
	}
	
}
