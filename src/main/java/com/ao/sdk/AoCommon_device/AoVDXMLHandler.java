/*
 * Pulls a video length in seconds out of a SAX-parsed reply. Each element's text is buffered, and
 * on a closing String or duration tag the latest value overwrites VideoDuration.
 */
package com.ao.sdk.AoCommon_device;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AoVDXMLHandler extends DefaultHandler {
    private String mTempVal;
    private int VideoDuration;
    private String mStrData;

    public AoVDXMLHandler() {}

    public int getVideoDuration() {
        return VideoDuration;
    }

    // Event Handlers
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // reset
        mTempVal = "";
    }

    public void characters(char[] ch, int start, int length)throws SAXException {
        mTempVal += new String(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName)throws SAXException {
        if (qName.equalsIgnoreCase("Cmd")) {
        } else if (qName.equalsIgnoreCase("Status")) {
        } else if ( qName.equalsIgnoreCase("String") ) {
            mStrData = mTempVal;
            int baseIndex = mStrData.indexOf("Length:");
            int endIndex = mStrData.indexOf("sec");
            // Takes the text after the seven-character "Length:" up to one character before "sec":
            // for "Length: 12 sec" that is " 12", which is trimmed to 12. A missing marker or a
            // non-number throws.
            String duration = mStrData.substring(baseIndex+7, endIndex-1);
            duration = duration.trim();
            VideoDuration = Integer.parseInt(duration);
        } else if (qName.equalsIgnoreCase("duration")) {
            VideoDuration = Integer.parseInt(mTempVal);

            // Integer division drops the remainder, so 12500 becomes 12.
            VideoDuration = VideoDuration / 1000;  // unit : ms -> sec.
        }
    }
}
