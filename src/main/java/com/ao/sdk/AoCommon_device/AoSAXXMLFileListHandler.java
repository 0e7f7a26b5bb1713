/*
 * Builds a list of AoDeviceDscFile records from a SAX stream of file entries. Each opening file
 * tag creates a new record, and child tags closing inside it fill that record's fields from the
 * buffered text. The closing file tag appends the record to the list. A filecount tag is kept
 * separately and is not checked against the list size. Callers run the parse with this as content
 * handler, then read getFiles and getFilecount; calibration tags are not handled here.
 */
package com.ao.sdk.AoCommon_device;

import com.ao.sdk.AoDeviceDscFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AoSAXXMLFileListHandler extends DefaultHandler {

    /**
     * Grows in document order. Records are appended only on a closing file tag, so an entry cut
     * off by a parse error is never added.
     */
    private ArrayList<AoDeviceDscFile> mFiles;
    /**
     * Record currently being filled, replaced at each opening file tag, so field tags must appear
     * inside a file element to land on the right record.
     */
    private AoDeviceDscFile mTempFile;
    private String mTempVal;
    /**
     * Stays 0 when the XML has no filecount tag.
     */
    private int mTempFileCount;

    public AoSAXXMLFileListHandler() {
        mFiles = new ArrayList<AoDeviceDscFile>();
    }

    public ArrayList<AoDeviceDscFile> getFiles(){
        return this.mFiles;
    }

    public int getFilecount(){
        return this.mTempFileCount;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {  
        //reset   
        mTempVal = "";  
        // Matched case-insensitively, so FILE and File also start a record.
        if(qName.equalsIgnoreCase("file")) {  
             //create a new instance of AoDeviceDscFile 
            mTempFile = new AoDeviceDscFile();  
        }  
    }     
                
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {      
       mTempVal = mTempVal + new String(ch,start,length);  
    }  
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException{
        long ti;
        
        // The same record object that was filled is added; nothing is copied.
        if(qName.equalsIgnoreCase("file")) {
            //add it to the list  
            mFiles.add(mTempFile);          
        }else if(qName.equalsIgnoreCase("filecount")) {
        	// Throws NumberFormatException for non-numeric text, which aborts the parse.
        	mTempFileCount = Integer.parseInt(mTempVal);
        }else if(qName.equalsIgnoreCase("NAME")){
            String temp = mTempVal;
            int tempPosition = temp.length();

            // Strips any directory prefix, preferring the last backslash: DCIM/100/MOV0001.MP4
            // becomes MOV0001.MP4.
            if(temp.contains("\\")) {
                mTempVal = temp.substring(temp.lastIndexOf("\\") + 1, tempPosition);
            } else {
                if(temp.contains("/")) {
                    mTempVal = temp.substring(temp.lastIndexOf("/") + 1, tempPosition);
                }
            }
            mTempFile.setFileName(mTempVal);                      
        }else if(qName.equalsIgnoreCase("TIMECODE")) {
    	    String dateFormatTemp = ConvertTimeCodeToDate(Long.valueOf(mTempVal));
            ti = getmillis(dateFormatTemp, "yyyyMMddHHmmss");
    	    // Seconds, not milliseconds; 0 when the converted string does not parse.
    	    mTempFile.setTimeInterval(ti/1000);
        }else if(qName.equalsIgnoreCase("TIME")) {
            ti = getmillis(mTempVal.trim(), "yyyy/MM/dd HH:mm:ss");
            mTempFile.setTimeInterval(ti/1000);            
        }else if(qName.equalsIgnoreCase("FPATH")){
            mTempFile.setFullPath(mTempVal);            
        }else if(qName.equalsIgnoreCase("thmpath")){
            mTempFile.setDownloadPathThm(mTempVal);
            // Fallback only: an explicit scnpath, earlier or later in the entry, keeps or replaces
            // this value.
            if(mTempFile.getDownloadPathScn() == null) {
                mTempFile.setDownloadPathScn(mTempVal);
            }
        }else if(qName.equalsIgnoreCase("scnpath")){
            mTempFile.setDownloadPathScn(mTempVal);        
    	}else if(qName.equalsIgnoreCase("dcfindex")) {
    	    mTempFile.setFileDCFIndex(Integer.parseInt(mTempVal));
    	}else if(qName.equalsIgnoreCase("SIZE")){
            mTempFile.setFileSize(Long.parseLong(mTempVal));            
        }else if(qName.equalsIgnoreCase("ATTR")) {
            mTempFile.setFileAttribute(Integer.parseInt(mTempVal));
        }else if(qName.equalsIgnoreCase("DURATION")) {
            // Stored as given with no unit conversion, unlike the parser's detail-info path, which
            // divides by 1000.
            mTempFile.setMovieDuration(Long.parseLong(mTempVal));
        }else if(qName.equalsIgnoreCase("VIEWMODE")) {
            mTempFile.setViewMode(Integer.parseInt(mTempVal));
        }else if(qName.equalsIgnoreCase("IMGTYPE")) {
            mTempFile.setFileUnfoldType(Integer.parseInt(mTempVal));
        }else if(qName.equalsIgnoreCase("ISTIMELAPSE")) {
            int fileTimeLapse = Integer.parseInt(mTempVal);
            // Only 1 maps to true.
            mTempFile.setIsTimeLapseFile((fileTimeLapse==1) ? true : false);
        }else if(qName.equalsIgnoreCase("HASAUDIO")) {
            int hasAudio = Integer.parseInt(mTempVal);
            mTempFile.setHasAudio((hasAudio==1) ? true : false);
        }
    }
    
    public String ConvertTimeCodeToDate(long time_code){
        // Packed as 16 date bits over 16 time bits. Seconds are stored halved, so a low field of
        // 15 prints as 30. Zero returns null.
        long date = (time_code >> 16) & 0xFFFF;
        long time = (time_code & 0xFFFF);
        String Time;
        
        if(time_code == 0)
            return null;
        Time = String.format("%04d", ((date&0xfe00) >> 9) + 1980) + String.format("%02d",(date&0x01e0) >> 5) + String.format("%02d",date & 0x001f)
               +String.format("%02d",(time&0xF800)>>11) + String.format("%02d",(time&0x07e0)>>5) + String.format("%02d",(time&0x001f)*2) ;
        return Time.toLowerCase(Locale.ENGLISH);        
    }
    
    public long getmillis(String dateString, String timeFormat){
        long millis;
        // Created per call, so concurrent callers never share a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat,Locale.US);
        Date date=null;

        try{
            date = sdf.parse(dateString);
    	 } catch (ParseException e) {
            e.printStackTrace();
    	 }
        // A ParseException leaves date null and yields 0, which the callers store as a time of 0
        // seconds.
        millis = date != null ? date.getTime() : 0;
        return millis;
    }
    
    public String getFormattedDateFromTimestamp(long timestampInMilliSeconds)
    {
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        // Formats in the device default time zone with the same 14-digit pattern that getmillis is
        // given for time codes.
        String formattedDate = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US).format(date);
        return formattedDate;
    }

}
