package com.ao.sdk.AoCommon_device;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AoVDXMLParser {
	/**
	 * Returns 0 when parsing fails or no duration element is present; the error is only logged.
	 */
	public static int parseVDXML(InputStream str) {
		int VideoDuration = 0;

		try {
			// get a factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// get a new instance of parser
			SAXParser sp = spf.newSAXParser();
			// get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			// keep external entities out of the parse where the reader supports it
			try {
				// Turning off external entities stops the document from pulling in outside
				// content; readers that lack these features throw, which is ignored so parsing
				// still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			// create a new ContentHandler and apply it to the XML-Reader
			AoVDXMLHandler vdHandler = new AoVDXMLHandler();
			xr.setContentHandler(vdHandler);
			// parse the xml-data from the stream
			xr.parse(new InputSource(str));
			// Read only after a complete parse, so a partly parsed document yields 0.
			VideoDuration = vdHandler.getVideoDuration();
		} catch (Exception e) {
			Log.d("XML","SAXXMLParser: VD parse() failed "+e); 
			e.printStackTrace();
		}
		
		return VideoDuration;
	}

}
