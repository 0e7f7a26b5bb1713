/*
 * Offers static entry points that each run one SAX parse over XML and return what the matching
 * handler gathered. Every method builds its own factory, parser and reader, disables external
 * entities, installs a fresh handler, parses, then reads the handler's result, so no parser state
 * is shared between calls. Any exception is logged and swallowed: list and array results come back
 * null, the duration comes back as 0, and a failed parse in parseDetailInfoXML leaves the caller's
 * record unchanged. Detail info and calibration share one handler type but read different parts of
 * it.
 */
package com.ao.sdk.AoCommon_device;

import android.util.Log;

import com.ao.sdk.AoDeviceDscFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AoSAXXMLFileListParser {

    // Turns off external entity resolution where the reader supports it
    private static void disableExternalEntities(XMLReader reader) {
        // Both features are set inside one try, so if the reader rejects the first, the second is
        // not attempted and parsing continues with the reader's defaults.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<AoDeviceDscFile> parse(InputStream in) {
        // Stays null unless the parse completes, letting callers tell a failure from an empty
        // list.
        ArrayList<AoDeviceDscFile> ao_dcf_list = null;
        try 
        {
            SAXParserFactory factory =  SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);

            AoSAXXMLFileListHandler sh = new AoSAXXMLFileListHandler();

            reader.setContentHandler(sh);
            
            InputSource is = new InputSource(in);
            // Handler callbacks run synchronously inside this call, so results are read only after
            // it returns.
            reader.parse(is);            
            // The handler's own list is returned directly, not copied.
            ao_dcf_list = sh.getFiles(); 
         } catch (Exception ex) 
         {  
            Log.d("XML","SAXXMLParser: parse() failed"+ex);
            ex.printStackTrace();
         } 
      return ao_dcf_list;
    }

    // for DV122
    public static ArrayList<AoDeviceDscFile> parseDV122(InputStream in) {
        ArrayList<AoDeviceDscFile> ao_dcf_list = null;
        try 
        {
            SAXParserFactory factory =  SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);

            // Same flow as parse(InputStream), but with AoSAXXMLHandler_DV122 as the content
            // handler.
            AoSAXXMLHandler_DV122 sh = new AoSAXXMLHandler_DV122();

            reader.setContentHandler(sh);

            InputSource is = new InputSource(in);
            reader.parse(is);
            ao_dcf_list = sh.getFiles();
        } catch (Exception ex)
        {
            Log.d("XML","SAXXMLParser: parse() failed: "+ex);
            ex.printStackTrace();
        }
        return ao_dcf_list;
    }

    public static ArrayList<AoDeviceDscFile> parse(String path) {
        File inputFile = new File(path);
        FileInputStream in = null;
        ArrayList<AoDeviceDscFile> ao_dcf_list = null;
        // If the file cannot be opened, the exception is only printed and in stays null.
        try {
      		in = new FileInputStream(inputFile);
      	} catch (FileNotFoundException e1) {
      		e1.printStackTrace();
      	}
        
        try 
        {
            SAXParserFactory factory =  SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);

            AoSAXXMLFileListHandler sh = new AoSAXXMLFileListHandler();

            reader.setContentHandler(sh);
            
            InputSource is = new InputSource(in);
            reader.parse(is);            
            ao_dcf_list = sh.getFiles();    
            
         } catch (Exception ex) 
         {  
            Log.d("XML","SAXXMLParser: parse() failed"+ex);
            ex.printStackTrace();
         } 
      return ao_dcf_list;
    }

    public static int parseVDXML(InputStream in){
        // 0 is returned if parsing throws.
        int videoDuration=0;

        try
        {
            SAXParserFactory factory =  SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);

            AoVDXMLHandler sh = new AoVDXMLHandler();

            reader.setContentHandler(sh);

            InputSource is = new InputSource(in);
            reader.parse(is);
            videoDuration = sh.getVideoDuration();
         } catch (Exception ex)
         {
            Log.d("XML","SAXXMLParser: parse() failed "+ex);
            ex.printStackTrace();
         }
      return videoDuration;
    }

    public static void parseDetailInfoXML(InputStream in, AoDeviceDscFile file){

        try
        {
            SAXParserFactory factory =  SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);

            AoSAXXMLDetailInfoHandler sh = new AoSAXXMLDetailInfoHandler();

            reader.setContentHandler(sh);

            InputSource is = new InputSource(in);
            reader.parse(is);
            // The handler's duration is divided by 1000 with integer truncation, so 12500 becomes
            // 12. A missing DURATION tag leaves the handler's -1, which becomes 0.
            file.setMovieDuration(sh.getFile().getMovieDuration()/1000);
            // Only these six fields are copied; the caller's name, paths, time, index and
            // attribute are left as they were. Fields absent from the XML copy the handler
            // defaults, such as -1 for size and true for audio.
            file.setIsTimeLapseFile(sh.getFile().getIsTimeLapseFile());
            file.setFileUnfoldType(sh.getFile().getFileUnfoldType());
            file.setViewMode(sh.getFile().getViewMode());
            file.setFileSize(sh.getFile().getFileSize());
            file.setHasAudio(sh.getFile().getHasAudio());
         } catch (Exception ex)
         {
            Log.d("XML","SAXXMLParser: parse() failed "+ex);
            ex.printStackTrace();
         }
    }

    public static float[] parseCalibDataInfo(InputStream in){
        float[] calibData =null;
        try
        {
            SAXParserFactory factory =  SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);

            // Same handler type as for detail info. Only its calibration array is read, and any
            // file fields it fills are discarded.
            AoSAXXMLDetailInfoHandler sh = new AoSAXXMLDetailInfoHandler();

            reader.setContentHandler(sh);

            InputSource is = new InputSource(in);
            reader.parse(is);
            // Six values in pitch, yaw, roll, center x, center y, radius order; tags missing from
            // the XML read as 0.0f.
            calibData = sh.getCalibData();

         } catch (Exception ex)
         {
            Log.d("XML","SAXXMLParser: calibDataInfo parse() failed "+ex);
            ex.printStackTrace();
         }
        return calibData;
    }    

}
