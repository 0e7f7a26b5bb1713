/*
 * Parses a camera's discovery reply string into its identity and network fields, which the getters
 * expose read-only. The constructor runs the parse once, and any field the reply does not supply
 * stays null.
 */
package com.fenveno.SDK.aofcameralib;

import java.util.StringTokenizer;

public class AofCameraDevice {

    /**
     * Public and non-final, so changing it changes the header that every later parse accepts.
     */
    public static String aofReply = "AOFREPLY";

    private String mModelName;
    private String mProductName;
    private String mIP;
    private String mMAC;
    private String mType;
    private String mNetMask;
    private String mMediaPort;
    private String mCommandPort;
    private String mEndianness;

    public AofCameraDevice(String inputString) {
        parseDeviceInfo(inputString);
    }

    private void parseDeviceInfo(String inputString) {

            // Splits on both ':' and ','; StringTokenizer drops empty tokens, so an empty field
            // shifts later values into earlier slots. A null inputString throws
            // NullPointerException here.
            StringTokenizer tokenizer = new StringTokenizer(inputString, ":,");

            // The first token is used as a regular expression tested against AOFREPLY, so an exact
            // AOFREPLY token passes, and any first token that does not match leaves every field
            // null.
            if(tokenizer.hasMoreTokens() && aofReply.matches(tokenizer.nextToken())) {

                // Fields are taken in a fixed order and stop where the tokens run out; e.g.
                // "AOFREPLY:M1,cam,P2" sets model M1, type cam and product P2 and leaves IP
                // through endianness null.
                if(tokenizer.hasMoreTokens())
                    mModelName = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mType = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mProductName = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mIP = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mNetMask = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mMAC = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mMediaPort = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mCommandPort = tokenizer.nextToken();

                if(tokenizer.hasMoreTokens())
                    mEndianness = tokenizer.nextToken();
        }
    }

    public String getIP() {
        return mIP;
    }

    public String getMAC() {
        return mMAC;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getType() {
        return mType;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getNetMask() {
        return mNetMask;
    }

    public String getMediaPort() {
        return mMediaPort;
    }

    public String getCommandPort() {
        return mCommandPort;
    }

    public String getEndianness() {
        return mEndianness;
    }
}
