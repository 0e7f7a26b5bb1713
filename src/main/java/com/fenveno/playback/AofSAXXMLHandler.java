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
public class AofSAXXMLHandler extends DefaultHandler {

     
	private List<AofMediaFiles> mFiles;
	private int mTempFileCount;
	private AofMediaFiles mTempFile;
	private String mTempVal;
	
	
	public AofSAXXMLHandler(){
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
		if(qName.equalsIgnoreCase("file")) {
			//create a new instance of media file
			mTempFile = new AofMediaFiles();
		}
	}	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so the chunks are appended. The value
		// is reset in startElement.
		mTempVal += new String(ch,start,length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(qName.equalsIgnoreCase("file")) {
			//add it to the list
			mFiles.add(mTempFile);			
		}  else if(qName.equalsIgnoreCase("filecount")){
			// A "filecount" element always lands in this branch, so the later filecount branch
			// that sets it on mTempFile never runs.
			mTempFileCount =  Integer.parseInt(mTempVal);			
		} else if (qName.equalsIgnoreCase("name")) {
			String filename = mTempVal; 
			int size = filename.length();
			// Backslashes are checked first. Only the last path part is kept as the file name.
			if(filename.contains("\\")) 
				filename = filename.substring(filename.lastIndexOf("\\")+1,size);
			else if(filename.contains("/")) 
				filename = filename.substring(filename.lastIndexOf("/")+1,size);
			mTempVal = filename; 
			mTempFile.setFileName(mTempVal);			
		}  else if(qName.equalsIgnoreCase("timecode")){
			// The timecode is converted to a date string and then to millis. A timecode of 0
			// gives a null date, and the time code is then left unset.
			long temp = Long.valueOf(mTempVal);
			String timecode = ConvertTimeCodeToDate(temp); 
			if (timecode != null) {
				long X = getmillis(timecode,"yyyyMMddHHmmss");			
				mTempFile.setTimeCode(X);		
			}
		} else if (qName.equalsIgnoreCase("fpath")) {
			mTempFile.setFilePath(mTempVal);
		} else if (qName.equalsIgnoreCase("thmpath")) {
			mTempFile.setThmFilePath(mTempVal);
			// The thumbnail path serves as the scene path until a "scnpath" element overrides it.
			// That override works only if "scnpath" comes after "thmpath".
			if(mTempFile.getScnFilePath() == null) 
				mTempFile.setScnFilePath(mTempVal);
		} else if (qName.equalsIgnoreCase("scnpath")) {
			mTempFile.setScnFilePath(mTempVal);
		} else if (qName.equalsIgnoreCase("dcfindex")) { // mediaid
			mTempFile.setMediaId(Integer.parseInt(mTempVal));
		} else if (qName.equalsIgnoreCase("size")) { // file size
			mTempFile.setFileSize(Long.parseLong(mTempVal));
		} else  if(qName.equalsIgnoreCase("filecount")) {
			mTempFile.setFileCount(Integer.parseInt(mTempVal));
		}
	}
	
	/**
	 * Convert timecode in string format.
	 * 
	 * @param timeCode
	 * @return timecode in string.
	 */
	public  String ConvertTimeCodeToDate(long timeCode){ 

		  long year;
		  long month;
		  long date;
		  long hr;
		  long min;
		  long sec;

		  // upper 16 bits hold the date, lower 16 bits the time
		  long date1 = (timeCode >> 16) & 0x0000FFFF;
		  long time = timeCode & 0x0000FFFF;
		  
		  if(timeCode == 0){
		   return null;
		  } else {   
		   //get year, month, date
		   year = (date1 & 0x0000FE00);
		   // Seven bits hold the years since 1980, four bits the month and five bits the day.
		   year = (year >> 9) + 1980;      

		   month = (date1 & 0x000001E0);
		   month = month >> 5; 

		   date = date1 & 0x0000001F;

		     //get hours, min, sec
		   hr = (time & 0x0000F800) >> 11;  // mask hr bits   
		   min = (time & 0x000007E0) >> 5;  // mask min bits
		   // Seconds are stored halved in five bits, so the stored value 30 means 60 seconds.
		   sec = (time & 0x0000001F) * 2;   // mask sec bits

		
		   String syear = String.format("%04d", year);
		   String smonth = String.format("%02d", month);
		   String sdate = String.format("%02d", date);  
		   String shr = String.format("%02d", hr);
		   String smin = String.format("%02d", min);
		   String ssec = String.format("%02d", sec);    
		   
		   return (syear + smonth + sdate + shr + smin + ssec).toLowerCase(Locale.ENGLISH); 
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
		 SimpleDateFormat sdf = new  SimpleDateFormat(dateFormat, Locale.US); 
		 Date dt = null;
		
		 try {
			 dt = sdf.parse(date);
		 } catch (ParseException e) {
			 e.printStackTrace();
		 }
		
		 // A failed parse leaves dt null and this line throws NullPointerException.
		 return dt.getTime(); 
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
