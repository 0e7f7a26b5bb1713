/*
 * SAX handler that gathers each element's text and stores the integer value of any "duration"
 * element (matched case-insensitively); later elements overwrite earlier ones, and
 * getVideoDuration reads the result after parsing.
 */
package com.fenveno.playback;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AoVDXMLHandler extends DefaultHandler {
    private int VideoDuration;
    private String mTempVal;

    public AoVDXMLHandler()
    {

    }
    public int getVideoDuration() {

        return VideoDuration;
    }
    public void startElement(String s, String s1, String elementName, Attributes attributes) throws SAXException {
        mTempVal = "";
    }

    /**
     * The parser may deliver one element's text in several chunks, so they are appended here and
     * reset at each start tag.
     */
    public void characters(char[] ac, int i, int j) throws SAXException {
        mTempVal += new String(ac,i,j);
    }

    public void endElement(String s, String s1, String element) throws SAXException {
        if(element.equalsIgnoreCase("duration"))
           VideoDuration = Integer.parseInt(mTempVal);
    }


}
