/*
 * Gathers the shared constants the app compares values against and stores data under. These
 * include string keys for saved state and passed values, small integer codes for settings, request
 * codes and camera messages, single-bit masks for operating modes and capture and movie sizes, and
 * default numbers for the view renderer and touch handling. The class has no methods, and other
 * classes read these static fields directly. Most fields are static final, so a primitive or
 * string set from a constant expression is copied into each class that reads it, and editing one
 * means rebuilding those readers. OFFSET_THRESHOLD, MENU_COUNT and MODE_CHANGE_TIME are not final,
 * so any class can reassign them at runtime and every later reader sees the new value.
 */
package com.fenveno;

/**
 * Holds static fields only and no instance fields, so it is used by class name and an instance of
 * it would carry no state.
 */
public class AofConstants {
	/**
	 * Integer codes in this class are not unique across groups: ACTION_CMD, SENDSTOP, LEVEL_SENSOR
	 * and DAYLIGHT are all 3, so a number only has meaning next to the group it is compared with.
	 */
	public static final int ACTION_CMD	  		 	= 3;
	
//	Camera connectivity
	public static final String IPADDRESS = "IP";
	public static final String SSID = "SSID";
	public static final String LASTCONNECTED = "LastConnected";
	public static final String BROADCAST_IP = "255.255.255.255"; 
	/**
	 * Held as a String, so it must be parsed, for example with Integer.parseInt, before it can be
	 * used as a numeric socket port.
	 */
	public static final String PORTNUMBER = "9176";
	/**
	 * Value 4 stays clear of the 100 to 108 range used by the activity request codes further down,
	 * so results for the two kinds of request cannot be confused.
	 */
	public static final int ACT_REQCODE_PERMISSION = 4;
	public static final int MAX_FOLDER = 9;
	public static final int NAND_FULL = 11;
	public static final int BYTE_LENGTH = 10000;
	public static final int FRAME_MAX_LENGTH = 400100;
	public static final String MyPREFERENCES = "MyPrefs";
	
	//Tags for images
	public static final String COUNT = "COUNT";//Count of images
	public static final String PATH = "PATH";//Path of the image
	public static final String BITMAP = "BITMAP";//Bitmap of the image
	public static final String DSCKEY = "KEY";
	public static final String THUMBNAIL = "Thmnail";
	public static final String CLEARMULTICHOICE = "CLEARMULTICHOICE";
	public static final String BYTE_ARRAY = "bytearray";
	public static final String APP_FOLDER_NAME = "PIXPRO_SP360";
	public static final String ISLOOPRECMODE = "Aof.LoopRec";
	
	public static final String CHILDOPTION = "Childoption";
	public static final String EXPMODE = "ExpMode";
	/**
	 * ASPECTRATIO and ASPECT_RATIO differ only in letter case, and string keys compare
	 * case-sensitively, so they name two separate entries.
	 */
	public static final String ASPECTRATIO = "aspectratio";
	public static final String ASPECT_RATIO = "AspectRatio";
	public static final String ANGLE_X = "AngleX";
	public static final String ANGLE_Y = "AngleY";
	/**
	 * Standard HTTP header name, paired with USERAGENTVALUE as the value sent in that header.
	 */
	public static final String USERAGENT = "User-Agent";
	public static final String USERAGENTVALUE = "AOF LiveView";
	public static final String NOTENOUGHSPACE = "NotEnoughSpace";
	public static final String CONNECTION_FAILED = "ConnectionFailed";
	public static final String ERR_DV_WARNING = "ERR_DV_DISCONNECT";
	
	//Tags for Settings
	public static final String ONOFFOPTIONS = "OnOffOptions";
	public static final String POWEROPTIONS = "PowerOptions";
	public static final String DOWNLOADOPTIONS = "DownloadOptions";
	public static final String LEVEL_SENSOR_OPTION = "LevelSensorOptions";
	public static final String MENUOPTION = "Menu option";
	public static final String LOOPRECORDOPTIONS = "AofLoopRecordOptions";
	public static final String OPTIONS = "Options";
	
	//Tags for Activity Results
	public static final String SHARELAYOUT = "SHARELAYOUT";
	public static final String CAMERADETAIL = "pixprosp360";
	public static final String PROTOCOL_MESSAGE_STR_ID = "protocol_string_id";//Protocol Mismatch Msg
	
	//Tags to keep the state of application
	public static final String ISFRONTMOVIE = "IsFrontMovie";
	public static final String ISSESSIONSTOPPED = "IsSessionStopped";
	public static final String ISLEVELBARSHOWING = "IsLevelBarShowing";
	public static final String MEDIA_LIST = "AOFMediaList";
	public static final String ISLIVEVIEWENABLED = "IsLiveviewEnabled";
	public static final String ISACTIVITYSTARTED = "IsActivityStarted";
	public static final String ISOPTIONLAYOUTSET = "IsOptionLayoutSet";
	public static final String ISWBLAYOUTSET = "IsWBLayoutSet";
	
	
	//Tags for downloading
	public static final String RESUME_DIRPATH = "ResumeDirPath";
	public static final String RESUME_FULLFILE = "ResumeFullFile";
	public static final String RESUME_FILE_SIZE = "ResumeFileSize";
	public static final String RESUME_DOWNLOADSIZE = "ResumeDownloadSize";
	public static final String RESUME_MEDIATYPE = "ResumeMediaType";
	public static final String RESUME_URL = "ResumeUrl";
	public static final String RESUME_RXBYTES = "ResumeRxBytes";
	public static final String RESUME_FILE_SEQ = "ResumeFileSeq";
	
	/**
	 * Standard HTTP header name whose value gives the body size in bytes.
	 */
	public static final String CONTENT_LENGTH = "Content-Length";
	
	public static final String ISRESETALERTVISIBLE = "IsResetAlertShowing";
	public static final String ISCHECKED = "IsChecked";
	public static final String ISDELETEALERTVISIBLE = "IsDeleteAlertShowing";
	public static final String ISFORMATALERTVISIBLE = "IsFormatAlertShowing";
	public static final String ISDELETING = "IsDeleting";
	
	public static final String LOG_TAG_PREFIX = "[Comm]";
	
	/**
	 * These two strings are matched by equals, so the exact spelling and case must agree wherever
	 * they are compared.
	 */
	public static final String AOF_DOWNLOAD_SIZE_ORI = "Original";
	public static final String AOF_DOWNLOAD_SIZE_2M  = "2M";
	
	/**
	 * The float literals 16.0f and 4.0f force floating division; with plain ints, 16 / 9 would
	 * give 1. The results are about 1.7778 and 1.3333.
	 */
	public static final float ASPECTRATIO_2M = (16.0f / 9.0f);
	public static final float ASPECTRATIO_5M = (4.0f / 3.0f);
	
	public static final String COMPLETE = "Complete";
	public static final String RESULT = "Result";
	/**
	 * Each pair differs only by a space versus a hyphen, so a name can be matched in either form.
	 */
	public static final String SMART_LENS = "PIXPRO SL";
	public static final String SMART_LENS_SL = "PIXPRO-SL";
	public static final String SPORTS_CAM = "PIXPRO SP";
	public static final String SPORTS_CAM_SP = "PIXPRO-SP";
	/**
	 * WIFI_CAM and CAMERANAME hold the same string, so equals cannot tell them apart.
	 */
	public static final String WIFI_CAM = "PIXPRO";
	public static final String CAMERANAME = "PIXPRO";
	public static final String EXP_MODE = "EXP_MODE";
	public static final String STARTTIME = "time";
	public static final String RECORDEDTIME = "RecordedTime";
	public static final String RECORDINGSIZE = "RecordingSize";
	public static final String DETECT_CONNECTION_FINISHED ="DetectConnectionFinished";
	public static final String ISCAMERASELECTED = "DeviceMode";
	public static final String ISMOVIEMODE = "MovieMode";
	
	//Application Constants
	public static final int SENDSTOP = 3;
	public static final int HEADER_MAX_LENGTH = 100;// Byte Length for header
	
	//HTTP 
	public static final String HTTP = "http:";
	public static final String IMAGE_HTTP = "http://";// Prefix string  for server html
	public static final String VIDEO_DUR = "VideoLength";
	public static final String ITERATION = "Iteration";
	public static final String SCALE_FACTOR = "ScaleFactor";
	public static final String ROUND =  "Round";
	public static final String DOWNLOAD_RESUME =  "?offset=&size=?usr=dscuser&pwd=PASSWORD_PLACEHOLDER&";
	public static final String CURRENT_IMAGE = "CurrentImage";
	
	//DSC C API
	public static final int DSC_MSG_POWER_OFF						= 0x9000001A;
	public static final int DSC_INTERRUPT_EVENT						= 0x9000001B;
	public static final int DSC_ACTION_REC_START					= 0x90000014;
	public static final int DSC_ACTION_REC_FINAL					= 0x90000018;
	public static final int DSC_ACTION_REC_READY					= 0x90000016;
	public static final int DSC_ACTION_CAP_START					= 0x90000013;
	public static final int DSC_ACTION_CAP_READY					= 0x90000015;
	public static final int DSC_ACTION_CAP_FINAL					= 0x90000017;
	public static final int DSC_ACTION_FINAL					    = 0x90000019;
	
	/**
	 * These codes share the 0x900000 prefix and differ only in the low byte, so each can be told
	 * apart with a plain equality test.
	 */
	public static final int DSC_ERR_BUSY_REJECT						= 0x90000012;
	public static final int DSC_ERR_CARD_IN							= 0x90000009;
	public static final int DSC_ERR_CARD_OUT						= 0x9000000A;
	public static final int DSC_ERR_DISK_FULL						= 0x90000002;
	public static final int DSC_ERR_NAND_FULL						= 0x90000003;
	public static final int DSC_ERR_DISK_FAIL						= 0x90000001;
	public static final int DSC_ERR_SIZE_LIMIT						= 0x9000001E;
	public static final int DSC_ERR_TIME_LIMIT						= 0x9000001C;
	public static final int DSC_ERR_DC_IN						    = 0x9000000F;
	public static final int DSC_ERR_DC_OUT						    = 0x90000023;
	
	//Debug and performance check
	public final static boolean bMeasureTime   = false;
		
	/**
	 * DAYLIGHT and LEVEL_SENSOR are both 3, and CLOUD and LOOP_RECORD are both 2, so these numbers
	 * repeat across groups.
	 */
	public static final int FLUO				= 4;
	public static final int LEVEL_SENSOR		= 3;
	public static final int DAYLIGHT			= 3;
	public static final int LOOP_RECORD			= 2;
	public static final int WATER				= 5;
	public static final int CLOUD				= 2;
		
	/**
	 * FORMAT and BATTERY_END_LEVEL are both 6, and RESET and UNFORMAT are both 7.
	 */
	public static final int WIFI_POWER_OFF			= 5;
	public static final int SLOW_SDCARD				= 4;
	public static final int BATTERY_END_LEVEL   	= 6;
	public static final int FORMAT                  = 6;
	public static final int UNFORMAT                = 7;
	public static final int WIFI_SAVER              = 10;
	public static final int RESET					= 7;
	/**
	 * These are shorts in steps of 25 from 0 to 100, so a reading can be placed between two
	 * neighbours. For example, 60 lies between BATTERY_HALF and BATTERY_HIGH.
	 */
	public static final short BATTERY_FULL			= 100;
	public static final short BATTERY_HIGH			= 75;
	public static final short BATTERY_HALF			= 50;
	public static final short BATTERY_LOW			= 25;
	public static final short BATTERY_EMPTY			= 0;
	/**
	 * DISK_FULL is 8, the same as CHANGE_PASSWORD, and DISK_FAIL is 13, so these also overlap with
	 * codes defined elsewhere in the class.
	 */
	public static final int DISK_FULL   			= 8;
	public static final int DC_OUT			    	= 16;//DC Out   
	public static final int DISK_FAIL       		= 13;//card failure
	/**
	 * These codes add middle groups of 0x90002xxx and 0x90003xxx to the 0x9000xxxx family and are
	 * negative ints in the same way.
	 */
	public static final int DSC_ERR_LENS_UNSUPPORT  = 0x90002002;
	public static final int DSC_ERR_BATTERY_TEMPER  = 0x90003001;
	public static final int DSC_ERR_LENS_REINSTALL  = 0x90002003;
	public static final int MESSAGE_POWER_OFF		= 15;
	public static final int POWER_SAVING			= 12;
	/**
	 * The three values pair with INTENT_EXTRA_KEY_ERR_IN_LIVEVIEW: -1 means no error, and 0 and 1
	 * name the two error cases.
	 */
	public static final int ERR_IN_LIVEVIEW_NONE 	= -1;
	public static final int ERR_IN_LIVEVIEW_HIGH_TEMP 	= 0;
	public static final int ERR_IN_LIVEVIEW_SESSION_REFUSED 	= 1;
	public static final String INTENT_EXTRA_KEY_ERR_IN_LIVEVIEW = "com.talvador.jkimage.error.in.live.view";
	public static final int BATTERY_TEMPER = 14;
	public static final int AUTO					= 1;		
	public static final int ABOUT				    = 9;

	public static final String ON_NFC_TOUCH			= "com.jkimaging.pixprosp360.nfctouch";
	/**
	 * These strings equal the Android values of Intent.CATEGORY_LAUNCHER and Intent.ACTION_MAIN.
	 */
	public static final String INTENT_LAUNCHER      = "android.intent.category.LAUNCHER";
	public static final String INTENT_MAIN          = "android.intent.action.MAIN";
	/**
	 * Multiplying by MS_SECS and SECS_MINS converts minutes into milliseconds. For example, 5 *
	 * SECS_MINS * MS_SECS gives 300000.
	 */
	public static final int MS_SECS 				= 1000;
	public static final int SECS_MINS 				= 60;
	//Location Service Constants
	public static final int MINIMUM_DISTANCE_GPS = 5;
	/**
	 * 300000 equals 5 * SECS_MINS * MS_SECS.
	 */
	public static final int MINIMUM_TIME_GPS = 300000;
	public static final String LOCATION_POPUP_NEEDED     = "Location_Popup";
	
	/**
	 * The request codes 100 through 108 are all distinct, so any one can be told apart from the
	 * others when a result is compared.
	 */
	public static final int GPSACTIVITYREQUESTCODE  = 105;
	public static final int LIVEVIEWREQUESTCODE  	= 100;
	public static final int PLAYBACKVIEWREQUESTCODE = 101;
	public static final int IMAGEVIEWREQUESTCODE  	= 102;
	public static final int IMAGEREQUESTCODE   		= 103;
	public static final int SHARECOMPLETECODE		= 106;
	public static final int MOVIEREQUESTCODE   		= 104;
	
	//Ap Protocol Version Popup Constants
	public static final int PROTOCOL_CHECK_REQUESTCODE_MAJOR_VERSION		= 108;
	public static final int PROTOCOL_CHECK_REQUESTCODE_MINOR_VERSION		= 107;
	/**
	 * The results run 1 to 5 with no gaps, and 1 means the two protocol versions match.
	 */
	public static final int PROTOCOL_VERSION_CHECK_SAME                 	= 1;
	public static final int PROTOCOL_VERSION_CHECK_MAJOR_UPDATE_APP     	= 2;
	public static final int PROTOCOL_VERSION_CHECK_MAJOR_UPDATE_FW        = 3;
	public static final int PROTOCOL_VERSION_CHECK_MINOR_UPDATE_APP     	= 4;
	public static final int PROTOCOL_VERSION_CHECK_MINOR_UPDATE_FW        = 5;
	/**
	 * These keys store the earlier app and DSC protocol parts as separate Mid, Minor and Major
	 * entries, so each is written and read under its own key.
	 */
	public static final String PRE_APP_PROTOCOL_MID      					      = "PreAppProtocol_Mid";
	public static final String PRE_APP_PROTOCOL_MINOR    					      = "PreAppProtocol_Minor";
	public static final String PRE_DSC_PROTOCOL_MID      					      = "PreDscProtocol_Mid";
	public static final String PRE_DSC_PROTOCOL_MINOR    					      = "PreDscProtocol_Minor";
	public static final String PRE_APP_PROTOCOL_MAJOR    					      = "PreAppProtocol_Major";
	public static final String PRE_DSC_PROTOCOL_MAJOR    					      = "PreDscProtocol_Major";
	public static final String PROTOCOL_POPUP_NEEDED     					      = "Protocol_Popup";
	
	
	public static final String FAST_SHARE     = "Fast_Share";
	public static final int WBOPTIONSMARGIN  = 5;
	public static final int  THUMBNAILMARGIN = 30 ;
	public static final int  MAXNUM = 10 ;
	/**
	 * The int literal 10 widens to 10.0f.
	 */
	public static final float  IMAGE_INIT_VIEW_ANGLE = 10 ;
	public static final float  INIT_VIEW_ANGLE = 0 ;
	public static final String ISSHARESHOWING = "IsShareShowing";
	public static final String ISROUNDIMAGE = "IsRoundImage";
	public static final String ISFRONTIMAGE = "IsFrontImage";
	public static final String ISROUNDMOVIE = "IsRoundMovie";
	public static final String ISLOCATIONALERTVISIBLE = "IsLocationAlertShowing";
	
	public static final String FILECOUNT = "FileCount";
	public static final String SELECTEDINFO = "SelectedInfo";
	public static final String ISPROGRESSSHOWING = "IsProgressShowing";
	public static final String ISEXIT = "IsExit";
	public static final String NOPICTURE = "No Picture";
	public static final String ISRECORDING = "IsRecording";
	
	public static final String FRONT = "Front";
	public static final String ISDRAWEROPENED = "IsDrawerOpened";
	public static final String ISDVINITIALOFF = "ISDVINITIALOFF";
	
	public static final String ISCHILDMENU = "IsChildmenu";
	public static final String ISSELECTED = "IsSelected";
	
	/**
	 * Not final, so any class can reassign it, and every reader afterward sees the new value.
	 */
	public static double OFFSET_THRESHOLD = 0.7;
	
	//Expander Modes
	public static final int  AOFEXPANDER_MODE_DOME = 0;
	public static final int  AOFEXPANDER_MODE_RING = 1;
	public static final int  AOFEXPANDER_MODE_PANEL = 2;
	public static final int  AOFEXPANDER_MODE_PANEL_OLD = 3;
	public static final int  AOFEXPANDER_MODE_PANORAMA = 4;
	public static final int  AOFEXPANDER_MODE_INDOME = 5;
	public static final int  AOFEXPANDER_MODE_NONE = 6;
	
	//DSC orientation for image/video capture
	public static final int  ORIENTATION_0 = 0;
	public static final int  ORIENTATION_90 = 1;
	public static final int  ORIENTATION_180 = 2;
	public static final int  ORIENTATION_270 = 3;	
		
	public static final int NFC_ACTION = 5;
	/**
	 * Written as an "application/..." MIME type string.
	 */
	public static final String NFC_FILTER_TYPE_STR = "application/com.jkimaging.pixprosp360";
	public static final String NETWORK_CHANGED = "NETWORKCHANGED";
	/**
	 * These strings equal Android's WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION and
	 * WifiManager.NETWORK_STATE_CHANGED_ACTION.
	 */
	public static final String SUPPLICANT_CHANGE = "android.net.wifi.supplicant.CONNECTION_CHANGE";
	public static final String WIFI_STATE_CHANGE = "android.net.wifi.STATE_CHANGE";	
	public static final String ISUNLOCKED = "ISUNLOCKED";
	public static final String ISPAUSED = "ISPAUSED";
	
	public static final String FILE_PATH = "FilePath";
	public static final String POSITION = "Position";
	public static final String TITLE = "Title";
	public static final String ISDELETE = "DeleteFile";
	public static final String VIEWMODESTATE = "VIEWMODESTATE";
	/**
	 * The value 0 is left unused between the two view modes.
	 */
	public final static int VIEW_MODE_UP				= 1;
	public final static int VIEW_MODE_DOWN				= 2;
	public static final String UNFOLDMODE = "UnfoldMode";
	
	public static final String ACTION = "Action";
	/**
	 * Value 2 is the single bit 0x2, distinct from the other OP_MODE_ bits below.
	 */
	public final static int OP_MODE_INIT = 2;
	
	/**
	 * Model numbers run 0 to 6, and 0 means unknown.
	 */
	public final static int CAMERA_MODEL_UNKNOWN      		= 0;
	public final static int CAMERA_MODEL_SP360_SERIES    	= 1;  //PIXPRO SP360
	public final static int CAMERA_MODEL_SL_SERIES    		= 2;  //PIXPRO SL
	public final static int CAMERA_MODEL_S_1_SERIES    		= 3;  //PIXPRO S1
	public final static int CAMERA_MODEL_AZ_SERIES    		= 4;  //PIXPRO AZ
	public final static int CAMERA_MODEL_SP1_SERIES    		= 5;  //PIXPRO SP1
	public final static int CAMERA_MODEL_DV122_SERIES   	= 6;  //PIXPRO DV122
	
	//CAMERA MODELS
	public final static String CAMERA_MODEL_SP360_SERIES_STR    		= "sp360";  //PIXPRO SP360
	public final static String CAMERA_MODEL_SL_SERIES_STR    			= "sl";  //PIXPRO SL
	public final static String CAMERA_MODEL_S_1_SERIES_STR    			= "s-1";  //PIXPRO S1
	public final static String CAMERA_MODEL_AZ_SERIES_STR   			= "az";  //PIXPRO AZ
	public final static String CAMERA_MODEL_SP1_SERIES_STR    			= "sp1";  //PIXPRO SP1
	
	
	/**
	 * String.endsWith is case-sensitive, so ".MP4" and ".mp4" each need their own check.
	 */
	public static final String MOV = ".MOV";
	public static final String MP4 = ".MP4";
	public static final String MP4_SMALL = ".mp4";
	
	/**
	 * Not final, so any class can reassign it at runtime.
	 */
	public static int MENU_COUNT = 10;
	public static int MODE_CHANGE_TIME = 200;
	
	public static final String ISBACKGROUNDCONNECTION = "ISBACKGROUNDCONNECTION";
	
	public static final int SENSOR_ON 			= 1;
	public static final int SENSOR_OFF 			= 0;
	
	
	//Render related constants
	public final static float DOME_TOUCH_SCALE_FACTOR_X 		= -(.9f / 320f);
	public final static float DOME_TOUCH_SCALE_FACTOR_Y 		= -(.6f / 320f);
	
	public final static float INDOME_TOUCH_SCALE_FACTOR_X 		= -(.9f / 320f);
	public final static float INDOME_TOUCH_SCALE_FACTOR_Y 		= -(.6f / 320f);
	
	/**
	 * A 1000-unit drag gives 0.5 in X and 1.0 in Y.
	 */
	public final static float PANEL_TOUCH_SCALE_FACTOR_X 		= 0.5f / 1000f;
	public final static float PANEL_TOUCH_SCALE_FACTOR_Y 		= 1.0f / 1000f;
	
	/**
	 * Ring factors are much larger: a 10-unit drag gives 1 in X and 2 in Y.
	 */
	public final static float	RING_TOUCH_SCALE_FACTOR_X		= 1.0f / 10.0f;
	public final static float	RING_TOUCH_SCALE_FACTOR_Y		= 2.0f / 10.0f;	
	
	/**
	 * A 1000-unit drag gives -1 in X and -2 in Y, so both axes are reversed.
	 */
	public final static float PANORAMA_TOUCH_SCALE_FACTOR_X 	= -1.0f / 1000f;
	public final static float PANORAMA_TOUCH_SCALE_FACTOR_Y 	= -2.0f / 1000f;

	/**
	 * 0.785f is about π/4, and the NEG variant is its mirror value below zero.
	 */
	public final static float SETVIEWPOSDOME_ANGLEYVAl			= 0.785f;
	public final static float SETVIEWPOSDOME_NEGANGLEYVAl		= -0.785f;
	public final static float SETVIEWPOSINDOME_ANGLEYVAl		= 0.785f;
	public final static float SETVIEWPOSFRONT_ANGLEYVAL			= 2.0f;
	public final static float SETVIEWPOSPANEL_ANGLEXVAL			= 0.5f;
	public final static float SETVIEWPOSRING_ANGLEYVAL			= 30f;
	
	/**
	 * 1.57f is about π/2. DEFAULT_DOME_ANGLEY is π * 0, which is 0.0f.
	 */
	public final static float DEFAULT_DOME_ANGLEX				= 1.57f;
	public final static float DEFAULT_DOME_ANGLEY				= (float)(Math.PI * 0);
	public final static float DEFAULT_DOME_SCALE				= 45.0f;
	
	public final static float DEFAULT_DOME_SCALE_LANDSCAPE		= 25.0f;
	public final static float DEFAULT_INDOME_SCALE_LANDSCAPE	= 100.0f;
	
	/**
	 * 3.14f is about π.
	 */
	public final static float DEFAULT_INDOME_ANGLEX				= 3.14f;
	public final static float DEFAULT_INDOME_ANGLEY				= (float)55;
	public final static float DEFAULT_INDOME_SCALE				= (float)100;
	/**
	 * The default equals the maximum of 100, so the field of view starts at its widest and can
	 * only shrink toward 58.
	 */
	public final static float DEFAULT_INDOME_FOV_MIN			= 58.0f;
	public final static float DEFAULT_INDOME_FOV_MAX			= 100.0f;
	public final static float DEFAULT_INDOME_FOV_DEFAULT		= 100.0f;
	
	public final static float DEFAULT_PANEL_ANGLEX				= 0;
	public final static float DEFAULT_PANEL_ANGLEY 				= 0;
	public static final float DEFAULT_PANEl_SCALE 				= 1;
	
	public final static float DEFAULT_RING_ANGLEX				= 0;
	public final static float DEFAULT_RING_ANGLEY				= 10;
	public final static float DEFAULT_RING_SCALE				= 0.34f;
	
	public final static float DEFAULT_QUAD_ANGLEX				= 0;
	public final static float DEFAULT_QUAD_ANGLEY				= 60;
	/**
	 * The default of 80 equals the maximum, so scaling starts at the top of the 30 to 80 range.
	 */
	public final static float DEFAULT_QUAD_SCALE_MIN			= 30.0f;
	public final static float DEFAULT_QUAD_SCALE_MAX			= 80.0f;
	public final static float DEFAULT_QUAD_SCALE_DEFAULT		= 80.0f;
	
	public final static int COLUMN_SPACING						=20;
	
	public final static int USING_OPEN_GL_VERSION = 0;
	
	/**
	 * The local types run 100 to 106, and 103 is not assigned here.
	 */
	public static final int LOC_TYPE_LOCAL_THUMBNAIL_CAMERA = 100;
	public static final int LOC_TYPE_LOCAL_THUMBNAIL_PHONE  = 101;
	public static final int LOC_TYPE_LOCAL_RAW              = 102;
	public static final int LOC_TYPE_SERVER                 = 106;
	public static final int LOC_TYPE_LOCAL_SCNNAIL_CAMERA   = 104;
	public static final int LOC_TYPE_LOCAL_SCNNAIL_PHONE    = 105;
	/**
	 * A lost type equals its local camera type plus LOST_OFFSET. For example, 100 + 100 gives 200
	 * for LOST_THUMBNAIL_CAMERA, and 104 + 100 gives 204 for LOST_SCNNAIL_CAMERA.
	 */
	public static final int LOC_TYPE_LOST_OFFSET            = 100;
	public static final int LOC_TYPE_LOST_START             = 200;
	public static final int LOC_TYPE_LOST_THUMBNAIL_CAMERA  = 200;
	public static final int LOC_TYPE_LOST_SCNNAIL_CAMERA    = 204;
	
	//DSC error messages
	public static final int DSC_ERR_MAX_FOLDER			= 0x90000005;
	public static final int DSC_ERR_MDL					= 0x90000011;
	public static final int DSC_ERR_AV_IN				= 0x90000007;
	public static final int DSC_ERR_AV_OUT              = 0x90000008;
	public static final int DSC_ERR_HDMI_IN             = 0x9000000B;
	public static final int DSC_ERR_HDMI_OUT            = 0x9000000C;
	public static final int DSC_ERR_USB_IN              = 0x9000000D;
	public static final int DSC_ERR_USB_OUT             = 0x9000000E;
	public static final int DSC_ERR_DISK_PROTECT        = 0x90000004;
	public static final int DSC_ERR_LENS_ERROR          = 0x90000006;
	public static final int DSC_ERR_BATTERY_END_LEVEL   = 0x90000010;
	public static final int DSC_ERR_LENS_PARKING        = 0x90002001;
	public static final int DSC_ERR_POWER_SAVING        = 0x90003002;
	public static final int DSC_ERR_WIFI_SAVING         = 0x90003003;
	
	/**
	 * Written in decimal, this is 0x9000001F, in the same family as the hex DSC codes.
	 */
	public static final int DSC_NOTIFY_POSITION_RESULT	= -1879048161;

	
	//DSC error messages
	public static final int DSC_ERR_SLOW_CARD                = -1879048163;
	public static final int DSC_ERR_HIGH_FPS                = -1879048158;
	
	//DOME RELATED CONSTANTS
	public static final int XY_AXIS = 0;
	public static final int YZ_AXIS = 1;
	public static final int XZ_AXIS = 2;
	
	/**
	 * Each OP_MODE_ value is a distinct single bit, so values can be combined with | and tested
	 * with &. For example, (mode & OP_MODE_PB_DSC) != 0 checks 0x100.
	 */
	public final static int OP_MODE_PB_DSC						=	0x00000100;
	public final static int OP_MODE_PB_MOBILE					=	0x00000200;
	public final static int OP_MODE_TERMINATE					=	0x00000800;
	public final static int OP_MODE_LIVE_LOOP_RECORD			=	0x00001000;
	
	public static final String FINISHSCREEN ="FINISHSCREEN";
	public static final String SUBMENUITEMS = "SubmenuItems";
	public static final int ARROWMARGIN	= 50;
	public static final int MENUMARGIN  	= 40;
	public static final int NAVIGATIONMARGIN = 400;
	public static final int NAVIGATIONMARGIN_LANDSCAPE = 300;
	public static final int OPTIONSMARGIN = 6;
	public static final int OPTIONSMARGIN_PORT = 10;
	public static final int OPTIONSMARGIN_LAND = 15;
	public static final int OPTIONSPADDING = 15;
	public static final int SETTINGSMARGIN = 20;
	public static final int MEMORYLAYOUT = 250;
	
	/**
	 * These bits, 0x1, 0x8, 0x10 and 0x400, do not collide with the OP_MODE_ bits above.
	 */
	public static final int OP_MODE_IDLE					= 0x00000001;
	public static final int OP_MODE_LIVE_CAPTURE			= 0x00000008;
	public static final int OP_MODE_LIVE_RECORD				= 0x00000010;
	public static final int OP_MODE_DOWNLOAD		 		= 0x00000400;
	
	
	//AOF Camera Information
	public static final String AOF_CAMARA_INFO_MENU_RESOLUTION = "aof.camara.info.menu.resolution";
	public static final String AOF_CAMARA_INFO_MENU_QUALITY = "aof.camara.info.menu.quality";
	public static final String AOF_CAMARA_INFO_MENU_CONT = "aof.camara.info.menu.cont";
	public static final String AOF_CAMARA_INFO_MENU_TOUCH = "aof.camara.info.menu.touch";
	public static final String AOF_CAMARA_INFO_MENU_MOVIEFMT = "aof.camara.info.menu.moviefmt";
	public static final String AOF_CAMARA_INFO_MENU_GPS = "aof.camara.info.menu.gps";
	
	public static final String AOF_CAMARA_INFO_CAPTURE_WB = "aof.camara.info.capture.wb";
	public static final String AOF_CAMARA_INFO_CAPTURE_EV = "aof.camara.info.capture.ev";
	public static final String AOF_CAMARA_INFO_CAPTURE_APERTURE = "aof.camara.info.capture.aperture";
	public static final String AOF_CAMARA_INFO_CAPTURE_SHUTTER= "aof.camara.info.capture.shutter";
	public static final String AOF_CAMARA_INFO_CAPTURE_ISO = "aof.camara.info.capture.iso";
	public static final String AOF_CAMARA_INFO_CAPTURE_FLASH = "aof.camara.info.capture.flash";

	public static final String AOF_CAMARA_INFO_CAPTURE_SELFTIMER = "aof.camara.info.capture.selftimer";
	
	public static final String AOF_CAMARA_INFO_MOVIE_WB = "aof.camara.info.movie.wb";
	public static final String AOF_CAMARA_INFO_MOVIE_EV = "aof.camara.info.movie.ev";
	public static final String AOF_CAMARA_INFO_MOVIE_APERTURE = "aof.camara.info.movie.aperture";
	
	public static final String AOF_CAMARA_INFO_MEMORY_STATUS = "aof.camara.info.memory.status";
	public static final String AOF_CAMARA_INFO_ZOOM_STATUS = "aof.camara.info.zoom.status";
	public static final String AOF_CAMARA_INFO_RECORDING_TIMER = "aof.camara.info.recording.timer";
	public static final String AOF_CAMARA_INFO_CUR_DSC_OP_MODE = "aof.camara.info.cur_dsc_op_mode";
	public static final String AOF_CAMARA_INFO_CUR_MODE = "aof.camara.info.cur_mode";
	public static final String AOF_CAMARA_INFO_PRE_DSC_CAPTURE_MODE = "aof.camara.info.pre.dsc.capture.mode";
	public static final String AOF_CAMARA_INFO_IS_RECORDING = "aof.camara.info.is.recording";
	public static final String AOF_CAMARA_INFO_TIMER_SERVICE = "aof.camara.info.timer.service";
	public static final String AOF_CAMARA_INFO_HAS_RECORDED_TIME = "aof.camara.info.has.recorded.time";
	
	/**
	 * Each size is one bit: 2M is bit 2, 5M is bit 5 and 10M is bit 10. These match their
	 * positions in Capturesize.
	 */
	public final static long CS_R_2M		=0x0000000000000004L;
	public final static long CS_R_5M		=0x0000000000000020L;
	public final static long CS_R_10M		=0x0000000000000400L;
	
	/**
	 * HD at 30 and 60 fps are bits 18 and 19, and full HD at 30 fps is bit 22.
	 */
	public final static long MOV_HD_FPS30         =0x0000000000040000L;
	public final static long MOV_HD_FPS60         =0x0000000000080000L;
	public final static long MOV_FULL_HD_FPS30    =0x0000000000400000L;
	// WGA 640x480
	public final static long MOV_WGA_FPS60        =0x0000000000008000L;
	public final static long MOV_WGA_FPS120		  =0x0000000000010000L;
	/**
	 * The L suffix keeps 0x80000000 positive at bit 31. Without it, the int literal would be
	 * negative and widen to 0xFFFFFFFF80000000L.
	 */
	public final static long MOV_1440x1440_FPS30  =0x0000000080000000L;
	public final static long MOV_1280x960_FPS30   =0x0000000200000000L;
	public final static long MOV_1280x960_FPS50   =0x0000000400000000L;
	public final static long MOV_1072x1072_FPS30  =0x0000000100000000L;
	
	
	/**
	 * Holds 25 entries, and entry i is 1L << i. For example, index 5 holds CS_R_5M, which is 0x20.
	 */
	public static final long[] Capturesize = {
		0x00000001L,
		0x00000002L,
		CS_R_2M,
		0x00000008L,
		0x00000010L,
		CS_R_5M,
		0x00000040L,
		0x00000080L,
		0x00000100L,
		0x00000200L,
		CS_R_10M,
		0x00000800L,
		0x00001000L,
		0x00002000L,
		0x00004000L,
		0x00008000L,
		0x00010000L,
		0x00020000L,
		0x00040000L,
		0x00080000L,
		0x00100000L,
		0x00200000L,
		0x00400000L,
		0x00800000L,
		0x01000000L,
	};

	/**
	 * Holds 36 entries, and entry i is 1L << i. Index 32 holds MOV_1072x1072_FPS30, which is 1L <<
	 * 32, and index 35 holds 0x800000000L.
	 */
	public static final long[] MOV_SIZES = {
		0x00000001L,
		0x00000002L,
		0x00000004L,
		0x00000008L,
		0x00000010L,
		0x00000020L,
		0x00000040L,
		0x00000080L,
		0x00000100L,
		0x00000200L,
		0x00000400L,
		0x00000800L,
		0x00001000L,
		0x00002000L,
		0x00004000L,
		0x00008000L,
		0x00010000L,
		0x00020000L,
		0x00040000L,
		0x00080000L,
		0x00100000L,
		0x00200000L,
		0x00400000L,
		0x00800000L,
		0x01000000L,
		0x02000000L,
		0x04000000L,
		0x08000000L,
		0x10000000L,
		0x20000000L,
		0x40000000L,
		0x80000000L,
		MOV_1072x1072_FPS30, 
		MOV_1280x960_FPS30, 
		MOV_1280x960_FPS50,
		0x800000000L,
	};
	
	public static final int INFO_ID_MAX = 30;
	
	/**
	 * This value sits in its own 0x90001xxx group.
	 */
	public static final int DSC_ERR_CARD_IS_NOT_FORMAT = 0x90001001;
	
	/**
	 * The success and failure codes differ only in the last hex digit, 0x20 versus 0x21.
	 */
	public static final int DSC_MSG_FW_UPDATE_SUCCESS				= 0x90000020;
	public static final int DSC_MSG_FW_UPDATE_FAIL					= 0x90000021;
	
	//JPEG markers
	public static final byte[] START_OF_IMAGE = {(byte) 0xFF, (byte) 0xD8};
	public static final byte[] END_OF_FILE = {(byte) 0xFF, (byte) 0xD9};
	
	//Camera Info String
    public static final String APP_VERSION = "1.0.29_Alpha_2014_10_31";
    public static final String APP_OS = "Android";
    public static final String WEB_ADDRESS = "http://vendor.example";

    /**
     * Index 0 selects image and index 1 selects video.
     */
    public static final int IMAGE_SIZE = 0;
    public static final int VIDEO_SIZE = 1;
    /**
     * These option positions run 0 to 3 consecutively.
     */
    public static final int OPT_PB_DOWNLOAD_SIZE = 0;
    public static final int OPT_PB_POWER = 1;
    public static final int OPT_PB_CHANGE_PASSWORD = 2;
    public static final int OPT_PB_ABOUT = 3;
    public static final int CHANGE_PASSWORD = 8;
    public static final String USER_PWD = "?usr=dscuser&pwd=PASSWORD_PLACEHOLDER&";
    /**
     * POWER_OFF is 4, unlike POWER_OFF_0. The 300 and 600 values equal 5 and 10 times SECS_MINS.
     */
    public static final int POWER_OFF = 4;
    public static final int POWER_OFF_0 = 0;
    public static final int POWER_OFF_300 = 300;
    public static final int POWER_OFF_600 = 600;
}
