/*
 * Lists the files in one directory whose names end with a given suffix and deletes files by path.
 * searchFile rebuilds the shared tmpArrayList field on each call and returns it, and deleteFile
 * accepts such a path list.
 */
package com.fenveno.utility;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class  HandleFile {

    public ArrayList tmpArrayList = null;
    public final String TAG = "HandleFile";

    public ArrayList searchFile(String workPath, String fileType){
        Log.i(TAG, workPath);
        tmpArrayList = null;
        tmpArrayList = new ArrayList();


        File   dirFile = new File(workPath);
        // Returns null, not an empty list, when the path is missing or cannot be listed.
        if(!dirFile.exists()) {
            return null;
        }
        File[] files = dirFile.listFiles();
        if(files == null) {
            return null;
        }

        Log.e(TAG, "searchFile: "+workPath );
        for(int i=0;i<files.length;i++){
            // Only the suffix is lowercased, so with fileType "mp4" a name ending in ".MP4" does
            // not match.
            if(files[i].getName().endsWith(fileType.toLowerCase())){
               tmpArrayList.add(files[i].getPath());
                Log.i(TAG, "HandleFile FileName:" + files[i].getName());
                Log.i(TAG, "HandleFile FilePath:" + files[i].getPath());
            }
        }

        return tmpArrayList;
    }

    public void deleteFile(ArrayList filePath){
        for(int i=0;i<filePath.size();i++) {
            new File(filePath.get(i).toString()).delete();
        }
        Log.i(TAG, "HandleFile Delete Finish");
    }
}
