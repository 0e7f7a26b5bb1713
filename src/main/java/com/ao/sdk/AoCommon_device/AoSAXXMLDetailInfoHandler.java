/*
 * Collects one file's details and six calibration numbers from a SAX event stream. startElement
 * clears a text buffer, characters appends to it, and endElement matches the closing tag name
 * case-insensitively. It then stores the buffered text in either a single AoDeviceDscFile or the
 * float array, both created once in the constructor. Callers hand the handler to an XML reader,
 * run the parse, then read getFile or getCalibData. A second parse with the same handler
 * overwrites fields in place rather than starting fresh.
 */
package com.ao.sdk.AoCommon_device;

import com.ao.sdk.AoDeviceDscFile;
import com.ao.sdk.Dbug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AoSAXXMLDetailInfoHandler extends DefaultHandler {
    private AoDeviceDscFile mTempFile;
    /**
     * Slots in order: pitch, yaw, roll, center x, center y, radius. Any of these tags absent from
     * the XML leaves its slot at 0.0f.
     */
    private float[] mTempCalibData;
    private String mTempVal;

    public AoSAXXMLDetailInfoHandler() {
	    mTempFile = new AoDeviceDscFile();
	    mTempCalibData = new float[6];
	}
        
    public AoDeviceDscFile getFile(){
        return mTempFile;
    }
    
    public float[] getCalibData(){
        return mTempCalibData;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
       // Cleared on every opening tag so text from an earlier element never leaks into the next
       // one.
       mTempVal = ""; 
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
       // A SAX parser may deliver one element's text across several calls, so the pieces are
       // concatenated rather than replaced.
       mTempVal = mTempVal + new String(ch,start,length);
    }
	
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException{
        long ti;

        // Tag names match regardless of case. A numeric tag whose text does not parse throws
        // NumberFormatException out of this method, which ends the whole parse.
        if(qName.equalsIgnoreCase("NAME")){
            String temp = mTempVal;
            int tempPosition = temp.length();

            // Keeps only the part after the last separator, and a backslash wins when present:
            // A:\DCIM\IMG1.JPG becomes IMG1.JPG, and a/b/c.mp4 becomes c.mp4.
            if(temp.contains("\\")) {
                mTempVal = temp.substring(temp.lastIndexOf("\\") + 1, tempPosition);
            } else {
                if(temp.contains("/")) {
                    mTempVal = temp.substring(temp.lastIndexOf("/") + 1, tempPosition);
                }
            }
            mTempFile.setFileName(mTempVal);                      
        } else if(qName.equalsIgnoreCase("TIMECODE")) {
    	    String dateFormatTemp = ConvertTimeCodeToDate(Long.valueOf(mTempVal));
            ti = getmillis(dateFormatTemp, "yyyyMMddHHmmss");
    	    // Stored in seconds: the milliseconds from getmillis are divided by 1000, and a failed
    	    // parse stores 0.
    	    mTempFile.setTimeInterval(ti/1000);
        } else if(qName.equalsIgnoreCase("TIME")) {
            ti = getmillis(mTempVal.trim(), "yyyy/MM/dd HH:mm:ss");
            mTempFile.setTimeInterval(ti/1000);            
        } else if(qName.equalsIgnoreCase("FPATH")){
            mTempFile.setFullPath(mTempVal);            
        } else if(qName.equalsIgnoreCase("thmpath")){
            mTempFile.setDownloadPathThm(mTempVal);
            // The thumbnail path doubles as the screen path only while none is set, so a scnpath
            // tag, before or after, still takes precedence.
            if(mTempFile.getDownloadPathScn() == null) {
                mTempFile.setDownloadPathScn(mTempVal);
            }
        } else if(qName.equalsIgnoreCase("scnpath")){
                mTempFile.setDownloadPathScn(mTempVal);        
    	} else if(qName.equalsIgnoreCase("dcfindex")) {
    	    mTempFile.setFileDCFIndex(Integer.parseInt(mTempVal));
    	} else if(qName.equalsIgnoreCase("SIZE")){
            mTempFile.setFileSize(Long.parseLong(mTempVal));            
        } else if(qName.equalsIgnoreCase("ATTR")) {
            mTempFile.setFileAttribute(Integer.parseInt(mTempVal));
        }else if(qName.equalsIgnoreCase("DURATION")) {
            mTempFile.setMovieDuration(Long.parseLong(mTempVal));
        }else if(qName.equalsIgnoreCase("VIEWMODE")) {
            mTempFile.setViewMode(Integer.parseInt(mTempVal));
        }else if(qName.equalsIgnoreCase("IMGTYPE")) {
            mTempFile.setFileUnfoldType(Integer.parseInt(mTempVal));
        }else if(qName.equalsIgnoreCase("ISTIMELAPSE")) {
            int fileTimeLapse = Integer.parseInt(mTempVal);
            // Only the exact value 1 counts as true; 0, 2 or -1 all give false.
            mTempFile.setIsTimeLapseFile((fileTimeLapse==1) ? true : false);
        }else if(qName.equalsIgnoreCase("HASAUDIO")) {
            int hasAudio = Integer.parseInt(mTempVal);
            mTempFile.setHasAudio((hasAudio==1) ? true : false);
        }else if(qName.equalsIgnoreCase("PITCH")) {
            Dbug.e("AAAA", "PITCH = "+Float.parseFloat(mTempVal));
            mTempCalibData[0] = Float.parseFloat(mTempVal);
        }else if(qName.equalsIgnoreCase("YAW")) {
            Dbug.e("AAAA", "YAW = "+Float.parseFloat(mTempVal));
            mTempCalibData[1] = Float.parseFloat(mTempVal);
        }else if(qName.equalsIgnoreCase("ROLL")) {
            Dbug.e("AAAA", "ROLL = "+Float.parseFloat(mTempVal));
            mTempCalibData[2] = Float.parseFloat(mTempVal);
        }else if(qName.equalsIgnoreCase("CENTERX")) {
            Dbug.e("AAAA", "CENTERX = "+Float.parseFloat(mTempVal));
            mTempCalibData[3] = Float.parseFloat(mTempVal);
        }else if(qName.equalsIgnoreCase("CENTERY")) {
            Dbug.e("AAAA", "CENTERY = "+Float.parseFloat(mTempVal));
            mTempCalibData[4] = Float.parseFloat(mTempVal);
        }else if(qName.equalsIgnoreCase("RADIUS")) {
            Dbug.e("AAAA", "RADIUS = "+Float.parseFloat(mTempVal));
            mTempCalibData[5] = Float.parseFloat(mTempVal);
        }
    }
    
    public String ConvertTimeCodeToDate(long time_code){
        // Upper 16 bits hold the date and lower 16 the time. Date: year offset in bits 9-15 added
        // to 1980, month in bits 5-8, day in bits 0-4. Time: hour in bits 11-15, minute in bits
        // 5-10, and halved seconds in bits 0-4, which are doubled below. For example, a time half
        // of 0x6000 gives hour 12, minute 0, second 0, appended as 120000.
        long date = (time_code >> 16) & 0xFFFF;
        long time = (time_code & 0xFFFF);
        String Time;
        
        // Zero returns null before any formatting, so the result is either null or a 14-digit
        // yyyyMMddHHmmss string, since every field fits its width.
        if(time_code == 0)
            return null;
        Time = String.format("%04d", ((date&0xfe00) >> 9) + 1980) + String.format("%02d",(date&0x01e0) >> 5) + String.format("%02d",date & 0x001f)
               +String.format("%02d",(time&0xF800)>>11) + String.format("%02d",(time&0x07e0)>>5) + String.format("%02d",(time&0x001f)*2) ;
        return Time.toLowerCase(Locale.ENGLISH);        
    }
    
    /**
     * Parses with the device default time zone. On a ParseException date stays null and 0 is
     * returned.
     */
    public long getmillis(String dateString, String timeFormat){
        long millis;
        // Locale.US keeps the pattern's digits and parsing independent of the device's language
        // settings.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat,Locale.US);
        Date date=null;

        try{
            date = sdf.parse(dateString);
    	 } catch (ParseException e) {
            e.printStackTrace();
    	 }
        millis = date != null ? date.getTime() : 0;
        return millis;
    }
    
    public String getFormattedDateFromTimestamp(long timestampInMilliSeconds)
    {
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        // Uses the same pattern as ConvertTimeCodeToDate's output and the device default time
        // zone, so passing its result to getmillis gives back the timestamp truncated to whole
        // seconds.
        String formattedDate = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US).format(date);
        return formattedDate;
    }
}
