/*
 * Collects picture and video entries from a SAX-parsed listing into AoDeviceDscFile objects. Each
 * opening picture or video element starts a new file object. At each closing tag, the text of its
 * name, time, fpath, size and duration children is copied into that object. The closing picture or
 * video element then appends the object to the list and increments the count. Text is buffered
 * between events, so callers should read getFiles and getFilecount only after parsing ends.
 */
package com.ao.sdk.AoCommon_device;

import android.util.Log;

import com.ao.sdk.AoDeviceDscFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AoSAXXMLHandler_DV122 extends DefaultHandler {

	private ArrayList<AoDeviceDscFile>					mFiles = new ArrayList<AoDeviceDscFile>();
	private String 										mTempVal;
	private AoDeviceDscFile 							mTempFile;
	private int                                         mTempFileCount;

	public ArrayList<AoDeviceDscFile> getFiles() {
		return mFiles;
	}

	public int getFilecount() {
		return mTempFileCount;
	}

	// Event Handlers
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// reset
		mTempVal = "";

		if (qName.equalsIgnoreCase("picture") || qName.equalsIgnoreCase("video")) {
			mTempFile = new AoDeviceDscFile();
		}
	}

	public void characters(char[] ch, int start, int length)throws SAXException {
		// The parser may split one text node across several calls, so the pieces are appended to
		// the buffer that startElement cleared.
		mTempVal += new String(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)throws SAXException {
		if (qName.equalsIgnoreCase("picture") || qName.equalsIgnoreCase("video") ) {
			mFiles.add(mTempFile);
			mTempFileCount++;
			mTempFile = null;
		} else if (qName.equalsIgnoreCase("name")) {
			// Child tags that appear outside a picture or video element find mTempFile null and
			// are ignored.
			if (mTempFile != null) {
				mTempFile.setFileName(mTempVal);
			}
		} else if (qName.equalsIgnoreCase("time")) {
			if (mTempFile != null) {
				// A time that fails to parse makes getmillis return 0, so the stored interval is
				// 0; otherwise the milliseconds are divided down to whole seconds.
				long time = getmillis(mTempVal.trim(),"EEE MMM dd HH:mm:ss yyyy");
				mTempFile.setTimeInterval(time/1000);
			}
		} else if (qName.equalsIgnoreCase("fpath")) {
			if (mTempFile != null) {
				mTempFile.setFullPath(mTempVal);
			}
        } else if (qName.equalsIgnoreCase("size")) {
            if (mTempFile != null) {
                mTempFile.setFileSize(Long.parseLong(mTempVal));
            }
        } else if (qName.equalsIgnoreCase("duration")){
			if (mTempFile != null) {
				Log.d("AoSAXXMLHandler_DV122","duration:"+mTempVal);
				mTempFile.setMovieDuration(Long.parseLong(mTempVal));
			}
		}
	}

	public long getmillis(String timeForConv,String format){
		//Create 'SimpleDateFormatter' with input time format.
		SimpleDateFormat inputTimeformat = new SimpleDateFormat(format, Locale.US);
		Date date = null;

		//Get date/time from 'timeForConv'.
		try {
			date = inputTimeformat.parse(timeForConv);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//Get Timestamp of time element from selected format
		if (date == null) {
			return 0;
		}
		return date.getTime();
	}

	public String getFormattedDateFromTimestamp(long timestamp) {
		Date date = new Date();
		date.setTime(timestamp);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}
}
