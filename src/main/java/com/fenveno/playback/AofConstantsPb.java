/*
 * Shared constants for the playback code: folder suffixes, bit-flag fragment IDs, handler message
 * codes, download, file, location and HTTP state codes, and string keys for saved settings,
 * bundles and intents. Dir_Camera and Dir_Phone are the only values chosen at run time; the
 * boolean from AoScopedStorage.getAndroidVersion() picks between them once, when the class is
 * initialized. The picture size fields are the only non-final members and can be reassigned while
 * the app runs. The other codes are plain ints, longs or strings that callers compare by value, so
 * any change must keep each group's values distinct.
 */
package com.fenveno.playback;

public class AofConstantsPb {

    /**
     * Fixed when the class loads: a true result from getAndroidVersion gives "/camera" and false
     * gives the dot-prefixed "/.Camera", so the choice does not follow later changes in that
     * result.
     */
    public final static String Dir_Camera = AoScopedStorage.getAndroidVersion() ? "/camera" : "/.Camera";
    public final static String Dir_Phone = AoScopedStorage.getAndroidVersion() ? "/phone" : "/.Phone";
	/**
	 * Folder names begin with a slash so they can be appended straight onto a base path string.
	 */
	public final static String Dir_Media = "/PIXPRO Image";

	public final static String VRSHARE_PATH = "/VRShare";
	public final static String Dir_Scnnail = "/.Scnnail";
	public final static String Dir_Thmnail = "/.Thmnail";
	public final static String Dir_Temp = "/.Temp";
	public final static String Dir_Raw = "";
	public final static String Dir_Database = "/.Database";

	public final static String TEMP_PATH = "/Temp";
	public final static String DEFAULT_PATH = "";

	public final static String LOG_TAG_PREFIX = "[CommonApp]";

	public static final int SEL_CAMERA = 1;
	public static final int SEL_PHONE = 2;

	/**
	 * Each fragment ID is a single bit, so several can be ORed into one long mask and tested with
	 * &, e.g. FRAGMENT_IMAGE_VIEWER | FRAGMENT_SPINNER = 0x0084; a new ID needs the next free bit,
	 * 0x0400.
	 */
	public static final long FRAGMENT_PREVIOUS = 0x0001;
	public static final long FRAGMENT_INDEX_VIEWER = 0x0002;
	public static final long FRAGMENT_IMAGE_VIEWER = 0x0004;
	public static final long FRAGMENT_DOWNLOAD_BOX = 0x0008;
	public static final long FRAGMENT_CANCEL_BOX = 0x0010;
	public static final long FRAGMENT_VIDEO_PLAYER = 0x0020;
	public static final long FRAGMENT_NOTICE_VIEWER = 0x0040;
	public static final long FRAGMENT_SPINNER = 0x0080;
	public static final long FRAGMENT_VRSHARE = 0x0100;
	public static final long FRAGMENT_STITCH = 0x0200;

	public static final String FRAGMENT_STACK = "fragment stack";
	public static final String CURRENT_FRAGMENT = "CurrentFragment";
	public static final String PREVIOUS_FRAGMENT = "PreviousFragment";

	/**
	 * The name is used as it stands; the pair caps video playback at 1920 by 1080.
	 */
	public static final int PB_SUPPORT_MAX_VIDEO_RESOLUTION_WITH = 1920;
	public static final int PB_SUPPORT_MAX_VIDEO_RESOLUTION_HEIGHT = 1080;

	public static final String MEDIA_INFO = "MediaInfo";

	public static final String TOTAL_DOWNLOAD_COUNT = "mTotalDownloadCount";
	public static final String DOWNLOAD_SUCCESS_COUNT = "mRawDownloadCount_Success";
	public static final String DOWNLOAD_FAIL_COUNT = "mRawDownloadCount_Fail";

	/**
	 * The numeric order differs from the declaration order: single kind 0x32, single file 0x33,
	 * combined kind 0x34, twin files 0x35.
	 */
	public static final int DOWNLOAD_TYPE_SINGLE_KIND = 0x32;
	public static final int DOWNLOAD_TYPE_COMBINED_KIND = 0x34;
	public static final int DOWNLOAD_TYPE_SINGLE_FILE = 0x33;
	public static final int DOWNLOAD_TYPE_TWIN_FILES = 0x35;

	public static final String DOWNLOAD_RESUME_LIST = "DownloadResumeList";
	public static final String DOWNLOAD_LIST = "DownloadList";

	public static final String ACTION_ITEM_SELECTED = "ActionItemSelected";

	public static final String FIRST_DOWNLOAD_FLAG = "first download flag";

	/**
	 * Queue levels run 1 to 3, highest first.
	 */
	public static final int DOWNLOAD_HIGH_QUEUE = 1;
	public static final int DOWNLOAD_MID_QUEUE = 2;
	public static final int DOWNLOAD_LOW_QUEUE = 3;

	public static final int DOWNLOADER_TYPE_HFS = 1;
	public static final int DOWNLOADER_TYPE_FTP = 2;

	/**
	 * Failure reasons: storage full is 1, no response is 2 and any other failure is 3.
	 */
	public static final int DV_NO_RESPONSE = 2;
	public static final int OTHER_FAIL = 3;
	public static final int REMAINING_STORAGE_FULL = 1;

	public static final int CAMERA_CONNECT_OFF = 0;

	public static final String FILENAME_PREFIX_JPG = "aofjpg"; // for sort
	public static final String FILENAME_PREFIX_VIDEO = "aofvideo"; // for sort

	/**
	 * These sizes are not final, so any assignment changes the value for every reader in the
	 * process.
	 */
	public static int BIG_PIC_HEIGHT = 500;
	public static int BIG_PIC_WIDTH = 500;
	public static int THUMBNAIL_HEIGHT = 250;
	public static int THUMBNAIL_WIDTH = 250;
	public static int THUMBNAIL_HEIGHT_GAP = 2;
	public static int THUMBNAIL_WIDTH_GAP = 2;

	/**
	 * Download steps are numbered in order (init count 34, ready 35, start 36, all finished 37,
	 * resume 38) even though they are not declared that way. They must not collide with the other
	 * PB_MSG codes: 50–52, 80–83, 90–93 and 201.
	 */
	public static final int PB_MSG_START_TO_DOWNLOAD = 36;
	public static final int PB_MSG_READY_TO_DOWNLOAD = 35;
	public static final int PB_MSG_DOWNLOAD_INIT_COUNT = 34;
	public static final int PB_MSG_DOWNLOAD_ALL_FINISH = 37;
	public static final int PB_MSG_UPLOAD_START = 90;
	public static final int PB_MSG_UPLOAD_SUCCESS = 91;
	public static final int PB_MSG_UPLOAD_FAIL = 92;
	public static final int PB_MSG_UPLOAD_FINISH = 93;

	public static final int PB_MSG_RESUME_TO_DOWNLOAD = 38;

	public static final int PB_MSG_DELETE_FILES_START = 50;
	public static final int PB_MSG_DELETE_FILES_PROCESSING = 51;
	public static final int PB_MSG_DELETE_FILES_FINISH = 52;
	public static final int PB_MSG_NO_FILE = 80;
	public static final int PB_MSG_CLOSE_DIALOG_BOX = 81;
	public static final int PB_MSG_SHOW_FIRST_PIC = 82;
	public static final int PB_MSG_SCN_PIC_READY = 83;

	// vr camera
	public final static int VRSHARE_TYPE_GLOBAL = 1;
	/**
	 * VR share types are 1 and 2.
	 */
	public final static int VRSHARE_TYPE_EQURIRECTANGULAR = 2;

	// exif
	public final static int EXIF_FILE_TYPE_JPG = 0;
	public final static int EXIF_FILE_TYPE_VIDEO = 1;

	// file action
	public final static int FILE_ACTION_NONE = 0x0000;
	/**
	 * FILE_ACTION values are single bits, with NONE as 0, so a download and a delete could share
	 * one mask of 0x0003.
	 */
	public final static int FILE_ACTION_DOWNLOAD = 0x0001;
	public final static int FILE_ACTION_DELETE = 0x0002;

	// file type
	public final static int FILE_TYPE_NULL = 0x0000;
	/**
	 * Thumbnail (1) is numbered below scnnail (2) although scnnail is declared first; the XML
	 * kinds take 5 to 9, and UNKNOWN is 0x1E, which is 30.
	 */
	public final static int FILE_TYPE_SCN = 0x0002;
	public final static int FILE_TYPE_THM = 0x0001;
	public final static int FILE_TYPE_JPG = 0x0003;
	public final static int FILE_TYPE_VIDEO = 0x0004;
	public final static int FILE_TYPE_XML_5 = 0x0005;
	public final static int FILE_TYPE_XML_20 = 0x0006;
	public final static int FILE_TYPE_XML_40 = 0x0007;
	public final static int FILE_TYPE_XML_ALL = 0x0008;
	public final static int FILE_TYPE_XML_ONLY = 0x0009;
	public final static int FILE_TYPE_UNKNOWN = 0x001E;

	// media type
	public final static int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Images are 1 and videos are 3; 2 is not used.
	 */
	public final static int MEDIA_TYPE_VIDEO = 3;

	// http action
	public final static int HTTP_ACTION_DOWNLOAD = 0x0001;
	public final static int HTTP_ACTION_DELETE = 0x0002;

	// http actioin state
	public final static int HTTP_DOWNLOAD_FAIL = 0x0000;
	/**
	 * Download results run 0 to 9. The delete results reuse 0 and 1, so a bare number does not
	 * show which action produced it.
	 */
	public final static int HTTP_DOWNLOAD_SUCCESS = 0x0001;
	public final static int HTTP_DOWNLOAD_REGEN = 0x0002;
	public final static int HTTP_DOWNLOAD_CANCEL = 0x0003;
	public final static int HTTP_DOWNLOAD_RESUME = 0x0004;
	public final static int HTTP_DOWNLOAD_NOTFOUND = 0x0005;
	public final static int HTTP_DOWNLOAD_PAUSE = 0x0006;
	public final static int HTTP_DOWNLOAD_STORAGE_FULL = 0x0007;
	public final static int HTTP_DOWNLOAD_NO_CONTENT = 0x0008;
	public final static int HTTP_DOWNLOAD_DV_NO_RESPONSE = 0x0009;

	public final static int HTTP_DELETE_FAIL = 0x0000;
	public final static int HTTP_DELETE_SUCCESS = 0x0001;

	// LOCATION type
	public final static int LOC_TYPE_LOCAL_THUMBNAIL_CAMERA = 100;
	public final static int LOC_TYPE_LOCAL_THUMBNAIL_PHONE = 101;
	public final static int LOC_TYPE_LOCAL_RAW = 102;
	public final static int LOC_TYPE_LOCAL_SCNNAIL_CAMERA = 104;
	public final static int LOC_TYPE_LOCAL_SCNNAIL_PHONE = 105;
	public final static int LOC_TYPE_SERVER = 106;
	/**
	 * A lost code is its local code plus LOC_TYPE_LOST_OFFSET: 100 + 100 = 200 for the camera
	 * thumbnail and 104 + 100 = 204 for the camera scnnail. LOC_TYPE_LOST_START, 200, is the
	 * lowest lost code.
	 */
	public final static int LOC_TYPE_LOST_OFFSET = 100;
	public final static int LOC_TYPE_LOST_START = 200;
	public final static int LOC_TYPE_LOST_THUMBNAIL_CAMERA = 200;
	public final static int LOC_TYPE_LOST_SCNNAIL_CAMERA = 204;

	// storage location
	public final static int EXTERNAL_STORAGE = 1;

	// dashcamera
	public final static String PB_SAVE_DV138_FILENAME_PATCH = "IS_DV138_FILENAME_PATCH";

	/**
	 * The angle is stored as an index from 0 to 3, not in degrees.
	 */
	public final static int VR_VIEW_ANGLE_0 = 0;
	public final static int VR_VIEW_ANGLE_90 = 1;
	public final static int VR_VIEW_ANGLE_180 = 2;
	public final static int VR_VIEW_ANGLE_N90 = 3;

	/**
	 * A value saved under one of these keys can only be found again with the same string, so
	 * renaming a key drops what was stored before.
	 */
	public final static String PB_SAVE_INFO_IS_CAMERA_SELECTED = "IS_CAMERA_SELECTED";
	public final static String PB_SAVE_INFO_SSID = "CAMERA_SSID";
	public final static String PB_SAVE_INFO_MAC = "CAMERA_MAC";
	public final static String PB_SAVE_INFO_PHONE_SEL = "CAMERA_PHONE_SEL";

	public final static String PB_SAVE_INFO_PRODUCT_NAME = "CAMERA_PRODUCT_NAME";

	public final static String PB_SAVE_INFO_WORKING_DIR = "WORKING_DIR";

	// menu
	public final static String PB_SAVE_INFO_MENU_DLSIZE = "MENU_DLSIZE";
	/**
	 * The download size setting has two choices: 0 for original and 1 for the smaller size.
	 */
	public final static int PB_MENU_DLSIZE_ORIGINAL = 0;
	public final static int PB_MENU_DLSIZE_2M_VGA = 1;

	public static final int VIDEO_TYPE_MOV = 1;
	public static final int VIDEO_TYPE_MP4 = 2;

	// action
	public static final int ACT_REQUEST_GET_VR_SETTING = 0x8FFFFFC0;
	/**
	 * With the high bit set these are negative ints; for example 0x8FFFFFC0 is -1879048256. They
	 * only need to differ from each other.
	 */
	public static final int ACT_REQUEST_CHANGE_VR_SETTING = 0x8FFFFFC1;
	public static final int ACT_REQUEST_CONNECT_STATE = 0x8FFFFFD0;
	public static final int ACT_REQUEST_GET_DLSIZE = 0x8FFFFFE0;
	public static final int ACT_REQUEST_CHANGE_DLSIZE = 0x8FFFFFF0;
	public static final int ACT_REQUEST_GET_GSENSOR_SETTING = 0x8FFFFFDA;
	public static final int ACT_REQUEST_CHANGE_GSENSOR_SETTING = 0x8FFFFFDB;

	public static final String BUNDLE_KEY_PARA_VALUE_VRSETTING = "aoFrg.pb.key.para.value.vr.setting";

	public static final String BUNDLE_KEY_PARA_VALUE_GSENSOR_SETTING = "aoFrg.pb.key.para.value.gsensor.setting";

	public static final String BUNDLE_KEY_PARA_STATE_DLSIZE = "aofFrg.parastate.dlsize";
	public static final String BUNDLE_KEY_PARA_VALUE_DLSIZE = "aofFrg.paravalue.dlsize";

	public static final String INTENT_EXTRA_KEY_VIEWMODE = "aoFrg.pb.extra.key.vr.viewmode";
	public static final String INTENT_EXTRA_KEY_EVENABLE = "aoFrg.pb.extra.key.vr.enable.erindome.mode";
	public static final String INTENT_EXTRA_KEY_FILE_PATH = "aoFrg.pb.extra.key.file.path";

	// dialog
	public static final String PB_CHECK_DEVICE_CONNECT_STATE = "aofFrg.pb.checkdevice.connect.state";

	/**
	 * This message code sits apart from the other PB_MSG ranges.
	 */
	public final static int PB_MSG_XMLPARSE_FINISH = 201;

	public final static String SHAREDPREFERENCES_DELETE = "delete_permission_check";
	public final static String SHAREDPREFERENCES_REGEN = "regen_permission_check";
	public final static String SHAREDPREFERENCES_MOVE_FILE = "move_file_permission_check";
	public final static String SHAREDPREFERENCES_VIDEO_PLAY_SLOW_BOX_SHOW = "video_play_slow_box_show";
	/**
	 * The three permission request codes are 0xa003 to 0xa005, which is 40963 to 40965.
	 */
	public final static int AO_GET_DELETE_FILE_PERMISSION = 0xa003;
	public final static int AO_GET_REGEN_FILE_PERMISSION = 0xa004;
	public final static int AO_MOVE_FILE_PERMISSION = 0xa005;

	/**
	 * The values are not contiguous: -1 means not yet set, then 0, 1, 2, 3, 6, 9 and 10.
	 */
	public static final int RENDER_UNFOLD_MODE_INIT = -1;
	public static final int RENDER_UNFOLD_MODE_FRONT = 0;
	public static final int RENDER_UNFOLD_MODE_SEGMENT = 1;
	public static final int RENDER_UNFOLD_MODE_RING = 2;
	public static final int RENDER_UNFOLD_MODE_DOME = 3;
	public static final int RENDER_UNFOLD_MODE_PANORAMA = 6;
	public static final int RENDER_UNFOLD_MODE_INDOME = 9;
	public static final int RENDER_UNFOLD_MODE_QUAD = 10;

	public static final String CAMERA_FLIM_MODE = "camera flim mode";
}
