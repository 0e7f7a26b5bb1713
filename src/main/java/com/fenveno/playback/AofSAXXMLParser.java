/*
 * Parses XML from an input stream with a SAX reader into either a list of AofMediaFiles or a
 * single video duration. Each public method builds a new parser, switches off external entity
 * resolution, attaches a handler suited to the task, parses the whole stream and then reads the
 * handler's result. Any exception is logged and swallowed, so callers get null or 0 instead of an
 * error and must check for it.
 */
package com.fenveno.playback;

import android.util.Log;

import com.fenveno.playbackview.AofMediaFiles;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AofSAXXMLParser
{
	public static List<AofMediaFiles> parse(InputStream is)
	{
		List<AofMediaFiles> aofmf = null;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			// Must run before parse so that the features apply to this reader.
			disableExternalEntities(xr);
			AofSAXXMLHandler handler = new AofSAXXMLHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(is));
			aofmf = handler.getFiles();
		}
		catch (Exception e)
		{
			Log.d("XML", "SAXXMLParser: parse() failed " + e);
			e.printStackTrace();
		}

		// return mediaFileList
		return aofmf;
	}
	
	public static List<AofMediaFiles> parse(InputStream is, byte Ver)
	{
		List<AofMediaFiles> aofmf = null;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			disableExternalEntities(xr);
			
			// A Ver of 1 selects the DV122 handler; any other value, including 0, takes the same
			// path as parse(InputStream).
			if (Ver == 1)
			{
				// DV122 uses its own handler
				AofSAXXMLHandler_DV122 handler = new AofSAXXMLHandler_DV122();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(is));
				aofmf = handler.getFiles();
			}
			else
			{
				AofSAXXMLHandler handler = new AofSAXXMLHandler();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(is));
				aofmf = handler.getFiles();
			}
		}
		catch (Exception e)
		{
			Log.d("XML", "SAXXMLParser: parse() failed " + e);
			e.printStackTrace();
		}

		// return mediaFileList
		return aofmf;
	}
	
	public static int parseVDXML(InputStream is)
	{
		int iVideoDuration = 0;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			disableExternalEntities(xr);
			AoVDXMLHandler handler = new AoVDXMLHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(is));
			// The duration is read only after a parse that did not throw; on failure the initial 0
			// is returned.
			iVideoDuration = handler.getVideoDuration();
		}
		catch (Exception e)
		{
			Log.d("XML", "SAXXMLParser: parse() failed " + e);
			e.printStackTrace();
		}

		// return iVideoDuration
		return iVideoDuration;
	}

	// keep the reader from resolving external entities; parsing goes on if a feature is unsupported
	private static void disableExternalEntities(XMLReader xr)
	{
		try
		{
			// Each setFeature may throw if the reader does not recognise or support the feature;
			// both calls share one try, so a failure on the first skips the second.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			Log.d("XML", "SAXXMLParser: could not disable external entities " + e);
		}
	}
}
