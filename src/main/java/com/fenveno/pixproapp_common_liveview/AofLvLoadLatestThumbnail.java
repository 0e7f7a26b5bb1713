/*
 * Runs as a one-shot AsyncTask that reads an XML listing from the URL passed to execute, reports
 * for each NAME entry whether it is a video, then downloads the file named by the last FPATH with
 * its extension swapped for .THM and returns it as a scaled Bitmap. Network access and parsing run
 * on the worker thread, while onPreExecute, onProgressUpdate, onPostExecute and onCancelled relay
 * to the IAofLoadThumbState callback on the main thread. XML_is is shared between the worker
 * thread and onCancelled.
 */
package com.fenveno.pixproapp_common_liveview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AofLvLoadLatestThumbnail extends AsyncTask<String, Boolean, Bitmap> {

	/**
	 * Connection opened for the XML URL; onCancelled drops this reference.
	 */
	private URLConnection conexion;
	private InputStream XML_is;
	private String m_HostIP;
	private String m_Encrypt;
	/**
	 * Target thumbnail size; doInBackground rewrites one of the two so the result keeps the
	 * decoded image's aspect ratio.
	 */
	private int m_ThumbW;
	private int m_ThumbH;

	/*
	 * interface to related
	 */
	public interface IAofLoadThumbState{
		/**
		 * notify caller that link to camera and start to download img
		 * */
		public void onPreExecute();
		/**
		 * download complete and output the thumbnail
		 * 
		 * @param loadImg : scaled thumbnail img, null on failure
		 * */
		public void onDownloadFinish(Bitmap loadImg);
		/**
		 * to check the file typ which is download from camera is video or img
		 * 
		 * @param isVideo :false : img , true:video
		 * */
		public void checkFileType(boolean isVideo);
		/**
		 * Called instead of onDownloadFinish when the task has been cancelled.
		 */
		public void onCancelled();
	}
	
	/**
	 * May be null; every relay checks it before calling.
	 */
	IAofLoadThumbState mCallback;

	/*
	 * interface to related end
	 */




	public AofLvLoadLatestThumbnail(String HostIP ,String Encrypt, int ThumbW, int ThumbH, IAofLoadThumbState callback) {
		conexion = null;
		XML_is = null;
		
		m_HostIP = HostIP;
		m_Encrypt = Encrypt;
		
		m_ThumbW = ThumbW;
		m_ThumbH = ThumbH;
		
		mCallback = callback;
	}

	/**
	 * Only Url[0] is used, and any failure along the way yields null, which onPostExecute hands to
	 * the callback.
	 */
	@Override
	protected Bitmap doInBackground(String... Url) {
		try {
			URL url = new URL(Url[0]);

			conexion = url.openConnection();
			conexion.connect();

			XML_is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Connection errors above are only logged, so a null stream ends the task here.
		if (XML_is == null){
			return null;
		}

		String H_etFPath = "";
		XmlPullParserFactory pullParserFactory;
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(XML_is , "UTF-8");

			int eventType = parser.getEventType();
			H_etFPath = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name=null;
				name = parser.getName();
				switch (eventType){
				case XmlPullParser.START_TAG:
					// Each NAME entry triggers one progress update; lowercasing with a fixed
					// locale lets ".MP4" match too.
					if ("NAME".equals(name)) {
						// 提示主線程的解析動作
						String H_etName = parser.nextText();
						H_etName = H_etName.toLowerCase(Locale.ENGLISH);
						if (	H_etName.endsWith(".3gp") == true || 
								H_etName.endsWith(".mp4") == true || 
								H_etName.endsWith(".mov") == true || 
								H_etName.endsWith(".avi") == true		){
							// Delivered to onProgressUpdate on the main thread.
							publishProgress(true);//傳到onProgressUpdate，檔案種類為Video
						}else{
							publishProgress(false);//傳到onProgressUpdate，檔案種類為Img
						}
					} else if ("FPATH".equals(name)) {
						// If several FPATH tags appear, the last one wins.
						H_etFPath = parser.nextText();
					} 
					break;
				} 
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Parse errors are only logged, and any FPATH read before the error is still used.
		try {
			XML_is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Returning null after a cancel means onCancelled runs instead of onPostExecute.
		if (isCancelled() == true){
			return null;
		}
		
		
		if (H_etFPath.equals("") == false){//1.get thumbnail

			// the file path must stay a path on the camera host
			if (H_etFPath.startsWith("/") == false){
				return null;
			}
			// Cuts at the last dot, so /DCIM/100/IMG_0001.JPG becomes /DCIM/100/IMG_0001.THM.
			int DotIndex = H_etFPath.lastIndexOf(".");
			if (DotIndex < 0){
				return null;
			}
			H_etFPath = H_etFPath.substring(0, DotIndex);
			H_etFPath = H_etFPath + ".THM";
			
			// Thumbnail URL on the same host, with fixed login parameters and the Encrypt string
			// added as query text.
			String THMUrl = "http://"+m_HostIP+H_etFPath+"?usr=dscuser&pwd=PASSWORD&"+m_Encrypt;
			InputStream thmIs = null;
			Bitmap Bmap = null;
			// Fetching Data...
			try {
				URL thmUrl = new URL(THMUrl);
				// NO_PROXY connects straight to the host even if a system proxy is set.
				HttpURLConnection con = (HttpURLConnection) thmUrl.openConnection(Proxy.NO_PROXY);
				con.setRequestProperty("Connection", "close");
				con.setDoInput(true);
				con.connect();
				thmIs = con.getInputStream();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;     
				options.inJustDecodeBounds = false;
				// For example, a 640x480 image decodes at 320x240.
				options.inSampleSize = 2; // way for compress picture
				Bitmap decodedBmap = BitmapFactory.decodeStream(thmIs, null, options);

				if(decodedBmap != null){
					// keep the aspect ratio, fitted to the short side
					if(decodedBmap.getWidth()>decodedBmap.getHeight()){					
						// Example: m_ThumbH 120 with a decoded 320x240 image gives m_ThumbW
						// 120*320/240 = 160; integer division drops any fraction.
						m_ThumbW = m_ThumbH * decodedBmap.getWidth()/decodedBmap.getHeight();
					}else{
						// Square or portrait: m_ThumbW 160 with a decoded 240x320 image gives
						// m_ThumbH 160*320/240 = 213.
						m_ThumbH = m_ThumbW * decodedBmap.getHeight()/decodedBmap.getWidth();
					}

					Bmap = Bitmap.createScaledBitmap(decodedBmap, m_ThumbW , m_ThumbH, true);
					decodedBmap.recycle();
				}


			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (thmIs != null)
					try {
						thmIs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// Still null if the request or the decode failed.
			return Bmap;
		}else{
			return null;
		}
	}


	/**
	 * Runs on the main thread before doInBackground starts.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallback != null){
			mCallback.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (mCallback != null){
			mCallback.onDownloadFinish(result);
		}
	}

	/**
	 * values[0] is the flag from a single publishProgress call.
	 */
	@Override
	protected void onProgressUpdate(Boolean... values) {
		super.onProgressUpdate(values);
		if (mCallback != null){
			mCallback.checkFileType(values[0]);
		}
	}

	/**
	 * Closes the shared XML stream and drops the connection reference before telling the callback.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (XML_is != null){
			try {
				XML_is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (conexion != null){
			conexion = null;
		}
		if (mCallback != null){
			mCallback.onCancelled();
		}
	}

}
