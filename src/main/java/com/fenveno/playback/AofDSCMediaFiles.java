/*
 * Fetches a media list as XML, either over HTTP or from a local file, and turns it into a list of
 * AofMediaFiles through AofSAXXMLParser. A single instance is created lazily by getInstance. Every
 * retrieve method stores its result in mMediaInfoList, which getMediaInfoList returns later. Each
 * retrieve first resets that field to null, so after a failed call the getter returns null rather
 * than an older list.
 */
package com.fenveno.playback;

import com.fenveno.playbackview.AofMediaFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

public class AofDSCMediaFiles{
    /**
     * Holds the result of the latest retrieve call; it is null before any call and after a
     * failure.
     */
    private ArrayList<AofMediaFiles> mMediaInfoList = null;

    private static AofDSCMediaFiles mInstance;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static AofDSCMediaFiles getInstance() {
        if (mInstance==null) {
            mInstance = new AofDSCMediaFiles();
        }
        return mInstance;
    }

    public ArrayList<AofMediaFiles> getMediaInfoList() {
        return mMediaInfoList;
    }

    /**
     * Connects with Proxy.NO_PROXY so any system proxy is bypassed, sets a User-Agent and parses
     * the response body. A malformed URL or an I/O error is printed and the method returns null.
     */
    public ArrayList<AofMediaFiles> RetrieveMediaInfoList(String url) {
        mMediaInfoList = null;
        HttpURLConnection httpConnection;
        
        try {
            URL mURL = new URL(url);
            httpConnection = (HttpURLConnection) mURL.openConnection(Proxy.NO_PROXY);
            httpConnection.setRequestProperty("User-Agent", "AOF LiveView");
            InputStream is = httpConnection.getInputStream();

            mMediaInfoList = (ArrayList<AofMediaFiles>) AofSAXXMLParser.parse(is);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mMediaInfoList;
    }

    // Same as above, but closes the stream and disconnects when done.
    public ArrayList<AofMediaFiles> RetrieveMediaInfoList(String url, byte isForJS) {

        // Reset first so a failure below leaves null rather than the previous list.
        mMediaInfoList = null;
        HttpURLConnection httpConnection = null;

        InputStream is = null;

        try {
            URL mURL = new URL(url);
            httpConnection = (HttpURLConnection) mURL.openConnection(Proxy.NO_PROXY);
            httpConnection.setRequestProperty("User-Agent", "AOF LiveView");
            is = httpConnection.getInputStream();

            mMediaInfoList = (ArrayList<AofMediaFiles>) AofSAXXMLParser.parse(is, isForJS);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // The finally block runs on both success and failure; the stream or connection is
            // still null if the code failed before assigning it.
            if( is != null )
            {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if( httpConnection != null )
                httpConnection.disconnect();
        }

        return mMediaInfoList;
    }

    /**
     * If the file cannot be opened, the error is printed and the method returns null, so the field
     * stays null.
     */
    public ArrayList<AofMediaFiles> RetrieveMediaInfoList(File file, byte isForJS) {
        mMediaInfoList = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inputStream != null) {
            mMediaInfoList = (ArrayList<AofMediaFiles>) AofSAXXMLParser.parse(inputStream, isForJS);
        } else {
            return null;
        }

        return mMediaInfoList;

    }
}
