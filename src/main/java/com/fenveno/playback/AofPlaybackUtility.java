package com.fenveno.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class contains some static function for Playback usage. 
 *
 */
public class AofPlaybackUtility {

	private static String TAG = "AofPlaybackUtility";
	public static final int GET_COMPOUND_FILENAME_LOC_TYPE = 1;
	public static final int GET_COMPOUND_FILENAME_DATETIME = 2;
	public static final int GET_COMPOUND_FILENAME_FILENAME_NO_EXT = 3;
	public static final int GET_COMPOUND_FILENAME_FILESIZE = 4;
	public static final int GET_COMPOUND_FILENAME_FILENAME_WITH_EXT = 5;
	public static final int GET_COMPOUND_FILENAME_SEQUENCE = 6;
	public static final int GET_COMPOUND_FILENAME_FILENAME_NO_SEQ = 7;
	
	/**
	 * Get file's extension.
	 * 
	 * @param filename
	 */
	public static String GetExtName(String filename) {
		// The returned extension keeps its leading dot, so ".jpg" comes back for "a.jpg". A name
		// without a dot makes lastIndexOf return -1 and substring throw.
		return filename.substring(filename.lastIndexOf("."), filename.length());
	}

	/**
	 * Get file path.
	 * 
	 * @param fullname Full path for file.
	 * @return string Directory location of file.
	 */
	public static String GetDir_inFullPath(String fullname) {
		
		String directory = "";
		if (fullname == null)
			return null;
		int endIndex = fullname.lastIndexOf("/");
		int endIndex2 = -1;		
		// Forward slashes win: a backslash is looked for only when the path holds no '/'.
		if (endIndex < 0)
		{
			endIndex2 = fullname.lastIndexOf("\\");
			// With no separator of either kind, the directory becomes "//" rather than an empty
			// string. Callers that join this prefix to a bare name get "//name".
			if (endIndex2 < 0)
				directory = "//";
			else
				directory = fullname.substring(0, endIndex2 + 1);
				
		}
		else
			directory = fullname.substring(0, endIndex + 1);

		return directory;
	}
	
	/**
	 * Replaces the extension of the file path (from the last dot on) with extname.
	 *
	 * @return file path with the new extension.
	 */
	
	public static String ReplaceExtName(String filepath, String extname)
	{
		// The new extension must carry its own dot, because everything from the last dot on is
		// dropped. For "/x/a.mov" with ".jpg" the result is "/x/a.jpg". A path without a dot
		// throws.
		return filepath.substring(0, filepath.lastIndexOf("."))+extname;
	}
	
	/**
	 * Will remove file extension and returns it.
	 * 
	 * @param fileName
	 * @return filename without extension.
	 */
	public static String GetNameWithoutExt(String fileName) {
		String tempName = fileName;
		int pos = tempName.lastIndexOf("."); 
		 
		if(pos > -1)
		{
			tempName = tempName.substring(0, pos);
		 }  
		
		return tempName;
	}

	/**
	 * Returns File name from its directory path.
	 * 
	 * @param fullname full path for file.
	 * @return file name.
	 */
	public static String GetFileName_inFullPath(String fullname) {
		int endIndex = fullname.lastIndexOf("/");
		if (endIndex < 0)
			endIndex = fullname.lastIndexOf("\\");
		int count = fullname.length();
		// With no separator, endIndex is -1 and the whole string is returned as the file name.
		String filename = fullname.substring(endIndex + 1, count);
		return filename;
	}

	/**
	 * Tries to delete a file. Returns true if the file existed, even if deleting it failed.
	 * 
	 * @param filepath path for file.
	 * @return true if the file existed.
	 */
	public static boolean DeleteFile(String filepath) {
		File myfile = new File(filepath);
		
		if (myfile.exists() ==false	)
		{
			return false;
		}
		
		boolean success = myfile.delete();
		if (success == false)
			Log.i(TAG, "delete myfile failed");
		// The return value reports only that the file existed. A failed delete is logged but still
		// returns true.
		return true;
	}
	
	/**
	 * Generates time in miliseconds from date pattern string.
	 * 
	 * @param date date string.
	 * @param dateFormat date pattern string.
	 * @return time in miliseconds.
	 */
	public static long getmillis(String date, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
		Date dt = null;

		try {
			dt = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If parsing fails, the exception is only printed, dt stays null, and this returns 0.
		return dt != null ? dt.getTime() : 0;
	}
	/**
	 * Returns date(String) format yyyyMMddHHmmss from timestamp.
	 * 
	 * @param time time in miliseconds.
	 * @return date(String).
	 */
	public static String getFormattedDateFromTimestamp(long time) {
		SimpleDateFormat formatter = null;
		Date d = new Date();
		d.setTime(time);
		// The default locale and time zone are used here, unlike the Locale.US parser in
		// getmillis.
		formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(d);
	}

	/**
	 * Checks type of file to be video or not. 
	 * 
	 * @param filename file name string.
	 * @return true if video otherwise false.
	 */
	public static boolean IsVideoFile(String filename) {
		if (filename.toLowerCase().endsWith(".mov")
				|| filename.toLowerCase().endsWith(".mp4")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * This function will delete only jpg and mp4 files inside fileOrDirectory and its sub folders.
	 * The folders themselves are kept.
	 * 
	 * @param fileOrDirectory Path for file.
	 */
	public static void DeleteDirRecursive2(File fileOrDirectory) {
		if (fileOrDirectory == null) return;
		if (fileOrDirectory.isDirectory()) {
			Log.i(TAG, "1 DeleteDirRecursive2() fileOrDirectory:" + fileOrDirectory.getAbsolutePath());
			File[] files = fileOrDirectory.listFiles();
			// listFiles returns null when the directory cannot be read, so that directory is
			// skipped.
			if (files == null) return;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					Log.i(TAG, "2 DeleteDirRecursive2() call DeleteDirRecursive2() folder:"
						+ files[i].getPath());
					DeleteDirRecursive2(files[i]);
				} else {
					// Only .jpg and .mp4 files are removed. Other files and every folder stay in
					// place.
					if(files[i].getPath().toString().toLowerCase().endsWith(".jpg") || files[i].getPath().toString().toLowerCase().endsWith(".mp4"))
					{
							Log.i(TAG, "3 DeleteDirRecursive2() delete file:"
								+ files[i].getPath());
							files[i].delete();
					}
				}
			}

		}
	}

	/**
	 * This function will clean all directories for arg
	 * fileOrDirectory from removable or internal sdcard, this will delete only jpgs and mp4 videos
	 * inside them, then tries to delete the directory and continues with its parent.
	 * 
	 * @param fileOrDirectory
	 */
	public static void DeleteAllDirByRecursive(File fileOrDirectory) {
		
		Log.i(TAG,"isDirectory:"+fileOrDirectory.isDirectory());
		Log.i(TAG,"list:"+fileOrDirectory.listFiles());
		
		if (fileOrDirectory.isDirectory()) {
			
			File[] child = fileOrDirectory.listFiles();
			// listFiles can return null on an unreadable directory, and this loop would then
			// throw.
			for(File file :child)
			{
				Log.i(TAG,"child dir:"+file.getPath());
				DeleteDirRecursive2(file);
			}

		}

		Log.i(TAG,"2 fileOrDirectory:"+fileOrDirectory.getPath());
		Log.i(TAG,"2 parent path:"+fileOrDirectory.getParent());

		// This delete succeeds only if the earlier pass left the directory empty.
		fileOrDirectory.delete();
		
		// The method climbs to the parent on every call and has no stopping test. Once getParent
		// returns null at the root, new File(null) throws NullPointerException.
		String filepath = fileOrDirectory.getParent();
		DeleteAllDirByRecursive(new File(filepath));
	}

	/**
	 * Returns true if path is a directory.
	 * 
	 * @param path string directory of folder.
	 * @return true if path is a directory otherwise false.
	 */
	public static boolean CheckIfDirExist(String path) 
	{
		File dir = new File(path);
		if (dir.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if path exists and false if path not exist.
	 * 
	 * @param filepath file path.
	 * @return false if filed does not exist else true.
	 */
	public static boolean CheckIfFileExist(String filepath) 
	{
		File file = new File(filepath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Will rename file.
	 * 
	 * @param fromPath file path which is to be renamed.
	 * @param toPath new path to which current file generate its new path.
	 */
	public static void RenameFolder(String fromPath, String toPath) {
		File from = new File(fromPath);
		File to = new File(toPath);

		boolean success = from.renameTo(to);

		Log.i(TAG, "success:" + success + " rename to:" + toPath);
	}

	/**
	 * If path does not exist then create it and returns status of operation.
	 * 
	 * @param path string directory of folder.
	 * @return A boolean value depending upon the success of the operation.
	 */
	public static boolean CreateDirIfNotExists(String path) {
		
		boolean ret = true;

		File file = new File(path);
		
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e(TAG, "Problem creating folder:" + path);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Will generate a list of files in a folder having jpg, mov or mp4 extension.
	 * 
	 * @param dirPath directory path
	 * @return array of File
	 */
	public static File[] GetDirFileList(String dirPath) {
		File dir = new File(dirPath);
		
		File[] filelist = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Only jpg, mp4 and mov files
				return name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".mp4")||
					   name.toLowerCase().endsWith(".mov");
				
			}
		});
		

		return filelist;
	}
	
	/**
	 * Will copy file from src to an specific path.
	 * 
	 * @param src the source path.
	 * @param dst destination path. 
	 * @throws IOException if operation is failed.
	 */
	public static void FileCopy(String src, String dst) throws IOException {

		File file1 = new File(src);
		File file2 = new File(dst);

		InputStream in = new FileInputStream(file1);
		OutputStream out = new FileOutputStream(file2);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		// The loop stops on the first read of 0 or less. The streams are not closed if a read or
		// write throws.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		
	}
	
	/**
	 * Will save bitmap as jpeg to the given path.
	 * 
	 * @param png bitmap which is to be save.
	 * @param dst_dir destination file path.
	 * @throws IOException if operation is failed.
	 */
	public static void FileCopy(Bitmap png, String dst_dir) throws IOException
	{
		FileOutputStream fOut;
		fOut = new FileOutputStream(dst_dir);
		// Quality 100 is the highest JPEG setting. A compress failure is not reported, and the
		// stream is left open if compress throws.
		png.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check whether file is image or not. Image is specified by jpeg type.
	 * 
	 * @param filename
	 * @return true if jpeg otherwise false.
	 */
	public static boolean IsJpgFile(String filename) {
		if (filename.toLowerCase().endsWith(".jpg") ) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Check whether file is a thumbnail or not.
	 * 
	 * @param filename
	 * @return true if thumbnail otherwise false.
	 */
	public static boolean IsThmFile(String filename) {
		if (filename.toLowerCase().endsWith(".thm")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Check if file is a scene file or not.
	 * 
	 * @param filename
	 * @return true if scene otherwise false.
	 */
	public static boolean IsScnFile(String filename) {
		if (filename.toLowerCase().endsWith(".scn")) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Check whether file is an MOV file.
	 * 
	 * @param filename
	 * @return true if mov otherwise false.
	 */
	public static boolean IsMovFile(String filename) {
		if (filename.toLowerCase().endsWith(".mov")) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Check whether file is an Mp4 file.
	 * 
	 * @param filename
	 * @return true if Mp4 otherwise false.
	 */
	public static boolean IsMp4File(String filename) {
		if (filename.toLowerCase().endsWith(".mp4")) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Returns decoded bitmap.
	 * 
	 * @param filepath to access bitmap.
	 * @param reqWidth width for bitmap.
	 * @param reqHeight height for bitmap.
	 * @return decoded bitmap
	 */
	public static Bitmap decodeSampledBitmapFromUri(String filepath,int reqWidth, int reqHeight)
	{
		Bitmap loaded_bm=null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		FileInputStream fis;
		
		// The first pass sets only outWidth and outHeight and allocates no pixels. A separate
		// stream is opened for the real decode.
		BitmapFactory.decodeFile(filepath, options);
		
		try {
			
			
			fis = new FileInputStream(filepath);
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			System.gc();
			// A non-positive width means the bounds pass could not read the file, so null is
			// returned.
			if (options.outWidth <= 0) {
				fis.close();
				return null;
			}
			if (reqWidth !=0 && reqHeight !=0)
			{
				// The target height is derived from reqWidth to keep the source aspect ratio. For
				// a 4000x3000 image with reqWidth 800, the target height is 3000*800/4000 = 600.
				options.inSampleSize = calculateInSampleSize(options, reqWidth,imageHeight * reqWidth / imageWidth);				
			}
			else
			{
				options.inSampleSize =1;
			}

			options.inJustDecodeBounds = false;
			loaded_bm = BitmapFactory.decodeStream(fis, null, options);
			
			fis.close();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return loaded_bm;
	}
	
	/**
	 * This will return sample size for bitmap which will be decoded using function decodeStream();
	 * 
	 * @param options consist of different options for image decoding.
	 * @param reqWidth requested width.
	 * @param reqHeight requested height.
	 * @return inSampleSize integer value
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }

        // Use the ratio of the shorter side; the rounded ratio may be 0.
        if (width > height) {
            // The ratio uses the shorter side and is rounded, so 3000/600 gives 5. A ratio under
            // 0.5 rounds to 0; the decoder treats any value under 1 as 1.
            return Math.round((float) height / (float) reqHeight);
        }
        return Math.round((float) width / (float) reqWidth);
    }

	/**
	 * Renames the file to a temporary name and deletes the renamed file.
	 * 
	 * @param from File which to be deleted.
	 * @return true if the renamed file was deleted.
	 */
	public static boolean safeDelete(File from) 
	{
		// The temporary name is the full path plus the current millis plus ".tmp", which keeps it
		// apart from the original name.
		File to = new File(from.getAbsolutePath() + System.currentTimeMillis()	+ ".tmp");
		boolean success= false; 

		success = from.renameTo(to);
		if (success) {
			Log.d(TAG, "renameTo:" + to.getAbsolutePath());
		}

		// If the rename failed, this deletes a file that does not exist and returns false, and the
		// original is kept.
		return to.delete();
	}
	
	/**
	 * This will convert time to HHMMSS pattern.
	 * 
	 * @param time in milliseconds
	 * @return HHMMSS string pattern.
	 */
	public static String ConvertTimeToHHMMSS(long time) {
		long hours;
	    long min;
	    long sec;
	    long milliseconds = time;
	    sec = milliseconds / 1000;
 	    hours = sec / 3600;
	    min = (sec - hours * 3600) / 60;
	    // Hours are not wrapped at 24. For 3725000 ms this gives 1 h, 2 min and 5 s, printed as
	    // "01:02:05".
	    sec -= hours * 3600 + min * 60;

		  return String.format(Locale.US, "%02d:%02d:%02d",hours,min,sec);
		}
		
	/**
	 * This will returns bitmap having the angle specified.
	 * 
	 * @param src
	 * @param angle
	 * @return bitmap.
	 */
	public static Bitmap SetBitMapRotation(Bitmap src, int angle)
	{
		Matrix matrix = new Matrix(); 
		matrix.postRotate(angle);
		Bitmap rotateBitmap = null;
		if(src!= null)
		{
			 rotateBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), 
			                                    matrix, true);  // filter the transformed image
		}	
		return rotateBitmap;
	}
	
	/**
	 * Saving bitmap on a path.
	 * 
	 * @param path the destination path to save bitmap file.
	 * @param bmp to be save.
	 */
	public static void SaveBitmap2File(String path, Bitmap bmp) {

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// out is null if the FileOutputStream constructor failed. The resulting
				// NullPointerException is swallowed by the Throwable catch.
				out.close();
			} catch (Throwable ignore) {
			}
		}

	}
    
    /**
     * This wrapper makes skip advance by reading single bytes whenever the wrapped stream skips 0.
     * It stops early only at end of stream.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                      int bytes = read();  // read() consumes the byte
                      if (bytes < 0) {
                        break;  // we reached EOF
                      } else {
                        bytesSkipped = 1; // we read one byte
                      }
               }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
    
	/**
	 * Deletes rootPath together with everything under it.
	 * 
	 * @param rootPath file or folder
	 */
	public static void DeleteDirRecursive(File rootPath) {
		if (rootPath.isDirectory()) {
			// listFiles returning null for an unreadable directory would throw here.
			for (File child : rootPath.listFiles())
				DeleteDirRecursive(child);
		}
		// Children are deleted first, because File.delete removes only empty directories.
		rootPath.delete();
	}
	
	/**
	 * Check whether directory exists or not.
	 * 
	 * @param path
	 * @return true if folder exists other-wise false.
	 */
	public static boolean IsDirExists(String path)
	{
		 // This returns true for regular files too, not only for directories.
		 return new File(path).exists(); 
	}
	
	/**
	 * This will return the specific customized part of "FullFilename" filename as specified by type 
	 * in the second parameter.
	 * @param filename The full Filename to parse its data.
	 * @param type one of the type provided in GET_COMPOUND_FILENAME_XXX to detail which filename specific part to the get/<br>
	 * @return Content of the filename part.
	 */
	public static String GetDataInCompoundFileName(String filename, int type)
	{
		int count_char_number = CharOccurrenceCount(filename,'_');
		String loc_type_str = null;
		String date_time = null;
		String filename_no_ext = null;
		String file_size = null;
		String sequence = null;
		String filename_no_seq = null;
		
		// The expected layout is loc@datetime#name$rest, and each nextToken throws
		// NoSuchElementException when a separator is missing.
		StringTokenizer token = new StringTokenizer(filename, "@");		
		loc_type_str = token.nextToken();
		String temp_str = token.nextToken();
		StringTokenizer temp_token = new StringTokenizer(temp_str,"#");
		date_time = temp_token.nextToken();
		String temp_str2 = temp_token.nextToken();
		StringTokenizer temp_token2 = new StringTokenizer(temp_str2,"$");
		filename_no_ext = temp_token2.nextToken();
		file_size = temp_token2.nextToken();
		
		if(file_size.contains("_")) //12345.jpg_2 or 123.jpg__1 --> check if part of token that 
										//contains dot character . (ie jpg)
										//if yes then it is not the part we want to tokenize out 
										//sequence, but if it is has no dot character, then it is 
										//the right part number that we want to tokenize out sequence. 
										//and we then want to remove this substring _sequence from all
										//filename
		{
			StringTokenizer temp3_token2 = new StringTokenizer(file_size, "_");
			temp3_token2.nextToken();
			String temp3_token2_part2 = temp3_token2.nextToken();
			String temp3_token2_part3 = null;
			// A dot in the second '_' part means it holds the extension. A sequence is taken from
			// it only when the whole name has exactly one underscore, so "123.jpg_2" gives
			// "123.jpg" with no sequence.
			if(temp3_token2_part2.contains(".")) //ext is contains in part2 means sequence not exists
			{											
				temp3_token2_part3 =null;
				if(	 temp3_token2_part2!=null && count_char_number ==1)
				{
					temp_token = new StringTokenizer(temp3_token2_part2,".");
					sequence =  temp_token.nextToken();
					Log.i(TAG,"get compound part2 sequence:"+sequence);
				} 
			}
			else
			{
				temp3_token2_part3 = temp3_token2.hasMoreTokens() ? temp3_token2.nextToken() : null;
			}
			if(temp3_token2_part3!=null)
			{
				temp_token = new StringTokenizer(temp3_token2_part3,".");
				sequence =  temp_token.nextToken();
			}
			
			
		}
		
		if(sequence!=null)
			filename_no_seq = filename_no_ext.replaceAll("_"+sequence, "");
		else
			filename_no_seq = filename_no_ext;
		
		String content = null;
		switch(type)
		{
		case GET_COMPOUND_FILENAME_LOC_TYPE:
			content = loc_type_str;
			break;
		case GET_COMPOUND_FILENAME_DATETIME:
			content = date_time;
			break;
		case GET_COMPOUND_FILENAME_FILENAME_NO_EXT:
			content = filename_no_ext;
			break;
		case GET_COMPOUND_FILENAME_FILESIZE:
			// The size case always returns an empty string. Type 5 returns the text after '$'.
			content = "";
			break;
		case GET_COMPOUND_FILENAME_FILENAME_WITH_EXT:
			content = file_size;
			break;
		case GET_COMPOUND_FILENAME_SEQUENCE:
			content = sequence;
			break;
		case GET_COMPOUND_FILENAME_FILENAME_NO_SEQ:
			content = filename_no_seq;
			break;
		default:
			break;
		}
		return content;
	}
	
	public static String GetRawFileWithOutSequence(String filenameorg)
	{
		String filename = null;
		if(filenameorg ==null) return filename;
		
		int count_char_number = CharOccurrenceCount(filenameorg,'_');		
		// Names without '_' are returned unchanged.
		if (filenameorg.contains("_") == false)
			return filenameorg;
								
		String ext =  GetExtName(filenameorg);
		if(count_char_number ==1)// one underscore: the part after it holds the sequence
		{
			StringTokenizer token = new StringTokenizer(filenameorg, "_");
			String part1= token.nextToken();
			String part2 = token.nextToken();
			// The part before the underscore must be longer than 4 characters to count as a name
			// with a sequence. Shorter prefixes are left alone.
			if(part1.length()>4)//this is indeed the filename with sequence after it
			{
				token = new StringTokenizer(part2,".");
				// The two nextToken calls require part2 to contain a dot, or they throw
				// NoSuchElementException.
				token.nextToken();
				token.nextToken();
				// This swaps "_seq.ext" back to ".ext". For "IMAG0001_2.jpg" the result is
				// "IMAG0001.jpg".
				filename = filenameorg.replaceAll("_"+part2, ext);
			}
			else
				filename = filenameorg;
		}
		else if(count_char_number ==2) // two underscores: the third part is the sequence
		{
			StringTokenizer token = new StringTokenizer(filenameorg, "_");
			token.nextToken();
			token.nextToken();
			String part3 = token.nextToken();
			
			filename = filenameorg.replaceAll("_"+part3, ext);
		}
		else 
			filename = filenameorg;
		
		return filename;
	}
       
	/**
	 * It will return full file path without its sequence value. 
	 * @param fullRawPathName Filename with full path.
	 * @return full file path.
	 */
	public static String GetFullRawFileWithOutSequence(String fullRawPathName)
	{
		String DirPath = AofPlaybackUtility.GetDir_inFullPath(fullRawPathName);
		String rawfilename = AofPlaybackUtility.GetFileName_inFullPath(fullRawPathName);	
		String rawfileremovesequence = GetRawFileWithOutSequence(rawfilename);
		String rawfullpath = DirPath + rawfileremovesequence;
		Log.i(TAG,"rawfullpath no seq:"+rawfullpath);
		
		return rawfullpath;
	}
	
	/**
	 * Will return a full path string having a text before extension.
	 * @param fullFilepath File path with filename.
	 * @param text text be added before extension of file.
	 * @return full file path with its text content.
	 */ 
	public static String AddStringToFileName(String fullFilepath, String text)
	{
		String DirPath = AofPlaybackUtility.GetDir_inFullPath(fullFilepath);
		String rawfilename = AofPlaybackUtility.GetFileName_inFullPath(fullFilepath);	
		String filenameNext = GetNameWithoutExt(rawfilename)+text;
		// The extension is taken from the full path, so a dot in a directory name while the file
		// has no extension yields a wrong suffix.
		String fullpath = DirPath + filenameNext +GetExtName(fullFilepath);
		return fullpath;
	}
	
	/**
	 * Determine tablet device according to screen layout size.
	 */
	public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        // Both LARGE and XLARGE screen sizes count as a tablet.
        return (xlarge || large);
    }
	
	/**
	 * Counts for occurrence of c character in s string.
	 * @param s string in which occurrence counts are to be made.
	 * @param c character which is to be occurred.
	 * @return total occurrence of c character.
	 */
	public static int CharOccurrenceCount(String s, char c) 
	{

	  int sum = 0;
	 
	  for (int i=0; i<s.length(); i++) 
	  {
		if (s.charAt(i) == c) {
			sum ++;
		}
	  }
	 
	  return sum;
	}
	
	public static int ConvertHHMMSSToSecond(String HHMMSS)
	{
		Log.i(TAG, "#### ConvertHHMMSSToSecond() HHMMSS:" + HHMMSS);
		
		if (HHMMSS == null) return 0;
		int time = 0;
		if (HHMMSS.contains(":")) {
			String[] temp = HHMMSS.split(":");
			// Three fields are read as H:M:S, so "01:02:03" gives 3723.
			if (temp.length > 2) {
				time = Integer.valueOf(temp[2])
						+ Integer.valueOf(temp[1]) * 60
						+ Integer.valueOf(temp[0]) * 60 * 60;
			} else {
				// Two fields are read as minutes and seconds, so "02:30" gives 150. Non-numeric
				// parts throw NumberFormatException.
				time = Integer.valueOf(temp[1]) + Integer.valueOf(temp[0])*60;
			}

		} else {
			if(HHMMSS!=null)
				time = Integer.parseInt(HHMMSS);
			else
			{
				time = 0;
			}

		}
		return time;
	}
    
}
