/*
 * Holds the names and numbers that the live-view screens and their helpers share. It has no
 * methods or state of its own. There are four kinds of constant: long bit flags for device models,
 * String keys for putting values into a bundle and reading them back, small positive int request
 * codes, and int action codes written in hex with the top bit set. A sender and a receiver must
 * use the same constant for the same item. A key matches only on the exact string, case included,
 * and a code matches only on the exact number.
 */
package com.fenveno.pixproapp_common_liveview;

/**
 * Every member is public, static and final, so the class is only a place to keep constants and has
 * no instance members.
 */
public class AofLvConstants {
	
	/**
     * LITEVIEWACTIVITY Class used
     */
	public static final long AOF_DV136_MODEL = 0x1;
	/**
	 * The model flags are different powers of two (0x1, 0x2, 0x4), each a single bit of a long, so
	 * several can be OR-ed into one mask and tested with AND. For example, the mask 0x1 | 0x4 =
	 * 0x5 gives (0x5 & 0x2) == 0 for this model and a nonzero result for the other two.
	 */
	public static final long AOF_DV122_MODEL = 0x2;
	public static final long AOF_DV138_MODEL = 0x4;
	/**
	 * This is a String, not a bit flag, so it has no place in a model mask even though it sits
	 * among the flags.
	 */
	public static final String AOF_HIGH_TMEPERATURE_ERROR = "aof.high.temperature.error.get"; 

	
	
	/**
     * For BundleKey
     */
	public static final String AOF_REQCODE_KEY = "Aof_RequestCode_Key";
	/**
	 * These request codes are 40961 and 40962 in decimal. Neither equals any REQUEST_ code (all
	 * 999 or below) or any ACT_ code (all negative as ints).
	 */
	public static final int AOF_REQCODE_TO_CHANGEPWD = 0xA001;
	public static final int AOF_REQCODE_TO_ABOUT = 0xA002;
	
	 //share with NFC
    public static final int AOF_RLTCODE_DISCONNECT = 0xB001;
    /**
     * This alias holds the same value as AOF_RLTCODE_DISCONNECT, 0xB001 (45057), so a receiver
     * cannot tell the two apart by number. A switch that lists both as separate case labels will
     * not compile, because their values are equal.
     */
    public static final int AOF_RLTCODE_NFC_RECONNECT = AOF_RLTCODE_DISCONNECT;
	
	
	/**
     * parameter support check flag
     */
	public static final String BUNDLE_KEY_HAVE_LOOPRECORDMODE = "AofFrg.support.looprecrodmode";
    
	/**
	 * Keys in this group start with "AofFrg." with a capital A, while most other keys start with
	 * "aofFrg.". Bundle keys are compared as exact strings, so the case of the prefix must be kept
	 * whenever a key is typed out rather than taken from the constant.
	 */
	public static final String BUNDLE_KEY_VIEWMODE = "AofFrg.viewmode";
	/**
	 * This is a bare boolean with the value true, not a key.
	 */
	public static final boolean DEFAULT_VIEWMODE_VALUE = true;
	public static final String BUNDLE_KEY_IS_INRECORDING = "AofFrg.is.inrecording";
	
	
	public static final String BUNDLE_KEY_LVSTREAMURL = "AofFrg.lvurl";
	/**
	 * These three enable-state keys use the lowercase prefix, unlike the stream URL key on the
	 * line above.
	 */
	public static final String BUNDLE_KEY_INDOMEAUTOMOVE_ENABLE_STATE = "aofFrg.indomeautomove.enable.state";
	public static final String BUNDLE_KEY_TOUCHFOCUS_ENABLE_STATE = "aofFrg.touchfocus.enable.state";
	public static final String BUNDLE_KEY_TOUCHCAPTURE_ENABLE_STATE = "aofFrg.touchcapture.enable.state";
	
	
	/**
	 * From here on, most parameter keys come in pairs that share a stem: a paravalue key and a
	 * parastate key, such as "aofFrg.paravalue.ev" and "aofFrg.parastate.ev". A value put under
	 * one key of a pair is not found under the other.
	 */
	public static final String BUNDLE_KEY_PARAID = "aofFrg.infoid";
	public static final String BUNDLE_KEY_PARA_VALUE_OPMODE= "aofFrg.paravalue.opmode";
	public static final String BUNDLE_KEY_PARA_STATE_OPMODE= "aofFrg.parastate.opmode";
	public static final String BUNDLE_KEY_PARA_VALUE_UNFOLDMODE= "aofFrg.paravalue.unfoldmode";
	public static final String BUNDLE_KEY_PARA_STATE_UNFOLDMODE= "aofFrg.parastate.unfoldmode";
	public static final String BUNDLE_KEY_PARA_VALUE_EV= "aofFrg.paravalue.ev";
	public static final String BUNDLE_KEY_PARA_STATE_EV= "aofFrg.parastate.ev";
	
	public static final String BUNDLE_KEY_PARA_VALUE_WB= "aofFrg.paravalue.wb";
	public static final String BUNDLE_KEY_PARA_STATE_WB= "aofFrg.parastate.wb";
	public static final String BUNDLE_KEY_PARA_VALUE_SCENE= "aofFrg.paravalue.scene";
	public static final String BUNDLE_KEY_PARA_STATE_SCENE= "aofFrg.parastate.scene";
	public static final String BUNDLE_KEY_PARA_VALUE_SELFCAP= "aofFrg.paravalue.selfcap";
	public static final String BUNDLE_KEY_PARA_STATE_SELFCAP= "aofFrg.parastate.selfcap";
	public static final String BUNDLE_KEY_PARA_VALUE_ISO= "aofFrg.paravalue.iso";
	public static final String BUNDLE_KEY_PARA_STATE_ISO= "aofFrg.parastate.iso";
	public static final String BUNDLE_KEY_PARA_VALUE_SAVERAW= "aofFrg.paravalue.saveraw";
	public static final String BUNDLE_KEY_PARA_STATE_SAVERAW= "aofFrg.parastate.saveraw";
	public static final String BUNDLE_KEY_PARA_VALUE_MOTIONDETECTION= "aofFrg.paravalue.motion.detection";
	/**
	 * Use this constant by this exact name. Its string follows the same parastate pattern as the
	 * value key on the line above.
	 */
	public static final String BUNFLE_KEY_PARA_STATE_MOTIONDETECTION= "aofFrg.parastate.motion.detection";
	public static final String BUNDLE_KEY_PARA_VALUE_APERTURE= "aofFrg.paravalue.aperture";
	public static final String BUNDLE_KEY_PARA_STATE_APERTURE= "aofFrg.parastate.aperture";
	public static final String BUNDLE_KEY_PARA_VALUE_FLASH= "aofFrg.paravalue.flash";
	public static final String BUNDLE_KEY_PARA_STATE_FLASH= "aofFrg.parastate.flash";
	
	/**
	 * Unlike the pairs around them, these three focus keys (a result, an x and a y) have no
	 * parastate partner.
	 */
	public static final String BUNDLE_KEY_PARA_VALUE_FOCUS_RESULT= "aofFrg.paravalue.focus.result";
	public static final String BUNDLE_KEY_PARA_VALUE_FOCUS_X_VALUE= "aofFrg.paravalue.focus.x";
	public static final String BUNDLE_KEY_PARA_VALUE_FOCUS_Y_VALUE= "aofFrg.paravalue.focus.y";
	
	public static final String BUNDLE_KEY_PARA_VALUE_BURSTCAPTURE= "aofFrg.paravalue.burstcapture";
	public static final String BUNDLE_KEY_PARA_STATE_BURSTCAPTURE= "aofFrg.parastate.burstcapture";
	public static final String BUNDLE_KEY_PARA_VALUE_SHUTTER= "aofFrg.paravalue.shutter";
	public static final String BUNDLE_KEY_PARA_STATE_SHUTTER= "aofFrg.parastate.shutter";
	public static final String BUNDLE_KEY_PARA_VALUE_TIMELAPSEREC= "aofFrg.paravalue.time.lapse.rec";
	public static final String BUNDLE_KEY_PARA_STATE_TIMELAPSEREC= "aofFrg.parastate.time.lapse.rec";
	public static final String BUNDLE_KEY_PARA_VALUE_EIS= "aofFrg.paravalue.time.eis.mode";
	public static final String BUNDLE_KEY_PARA_STATE_EIS= "aofFrg.parastate.time.eis.mode";
	public static final String BUNDLE_KEY_PARA_VALUE_COLORFILTER= "aofFrg.paravalue.color.filter";
	public static final String BUNDLE_KEY_PARA_STATE_COLORFILTER= "aofFrg.parastate.color.filter";
	
	
	public static final String BUNDLE_KEY_PARA_VALUE_FOV= "aofFrg.paravalue.fov";
	public static final String BUNDLE_KEY_PARA_STATE_FOV= "aofFrg.parastate.fov";
	
	/**
	 * The ascn key has only a value key; no parastate key for it is declared in this class.
	 */
	public static final String BUNDLE_KEY_PARA_VALUE_ASCN= "aofFrg.paravalue.ascn";//airame scene
	
	public static final String BUNDLE_KEY_PARA_VALUE_ASPECRATIO= "aofFrg.paravalue.aspectratio";
	public static final String BUNDLE_KEY_PARA_STATE_ASPECRATIO= "aofFrg.parastate.aspectratio";
	/**
	 * Besides its value and state pair, the aspect ratio has a third key for an index. The index
	 * is stored as a separate entry, so writing it leaves the entry under the value key unchanged.
	 */
	public static final String BUNDLE_KEY_PARA_VALUE_ASPECRATIO_INDX= "aofFrg.paravalue.aspectratio.index";
	
	
	public static final String BUNDLE_KEY_PARA_VALUE_MOVIESIZE= "aofFrg.paravalue.moviesize";
	public static final String BUNDLE_KEY_PARA_STATE_MOVIESIZE= "aofFrg.parastate.moviesize";
	
	public static final String BUNDLE_KEY_PARA_VALUE_IMGQUALITY= "aofFrg.paravalue.imgquality";
	public static final String BUNDLE_KEY_PARA_STATE_IMGQUALITY= "aofFrg.parastate.imgquality";
	public static final String BUNDLE_KEY_PARA_VALUE_CSSIZE= "aofFrg.paravalue.cssize";
	public static final String BUNDLE_KEY_PARA_STATE_CSSIZE= "aofFrg.parastate.cssize";
	public static final String BUNDLE_KEY_PARA_VALUE_NOTIFY_GSENSOR= "aofFrg.paravalue.notify.gsensor";
	public static final String BUNDLE_KEY_PARA_STATE_NOTIFY_GSENSOR= "aofFrg.parastate.notify.gsensor";
	public static final String BUNDLE_KEY_PARA_VALUE_NIGHTVIEW= "aofFrg.paravalue.movie.nightview";
	public static final String BUNDLE_KEY_PARA_STATE_NIGHTVIEW= "aofFrg.parastate.movie.nightview";
	public static final String BUNDLE_KEY_PARA_VALUE_LOOPRECORD= "aofFrg.paravalue.looprecord";
	public static final String BUNDLE_KEY_PARA_STATE_LOOPRECORD= "aofFrg.parastate.looprecord";
	
	/**
	 * Each list key has a count key with the same stem, so a list and its length are stored as two
	 * entries. The visible pair and the available pair are separate from each other.
	 */
	public static final String BUNDLE_KEY_DETAILPARA_VISIBLELIST= "aofFrg.detailpara_visiblelist";
	public static final String BUNDLE_KEY_DETAILPARA_VISIBLECOUNT= "aofFrg.detailpara_visiblecount";
	
	public static final String BUNDLE_KEY_DETAILPARA_AVAILABLELIST= "aofFrg.detailpara_availablelist";
	public static final String BUNDLE_KEY_DETAILPARA_AVAILABLECOUNT= "aofFrg.detailpara_availablecount";
	//sensor motion  set zoom
	public static final String BUNDLE_KEY_SETZOOM_TYPE= "aofFrg.setzoom.type";
	/**
	 * The setzoom type key on the line above and the paravalue zoom type key here are different
	 * strings. The step and current-step keys come in two pairs, one under opt and one under dig.
	 */
	public static final String BUNDLE_KEY_PARA_VALUE_ZOOM_TYPE= "aofFrg.paravalue.zoom.type";
	public static final String BUNDLE_KEY_PARA_VALUE_ZOOM_VALUE= "aofFrg.paravalue.zoom.value";
	public static final String BUNDLE_KEY_PARA_VALUE_ZOOM_OPTSTEP= "aofFrg.paravalue.zoom.opt.step";
	public static final String BUNDLE_KEY_PARA_VALUE_ZOOM_OPTCURSTEP= "aofFrg.paravalue.zoom.opt.curstep";
	public static final String BUNDLE_KEY_PARA_VALUE_ZOOM_DIGSTEP= "aofFrg.paravalue.zoom.dig.step";
	public static final String BUNDLE_KEY_PARA_VALUE_ZOOM_DIGCURSTEP= "aofFrg.paravalue.zoom.dig.curstep";
	 /**
	  * This is an int among String keys. Its value, 999, is larger than every REQUEST_ code here
	  * (the next largest is 701), so it cannot equal one of them.
	  */
	 public static final int REQUEST_CMD_HAS_PROBLEM = 999;


	/**
	 * After the id and pwd entries come two triples of value, itemlist and count keys with the
	 * same layout, one under poweroff and one under wifipoweroff.
	 */
	public static final String BUNDLE_KEY_PRIVATEPROFILE_ID= "aofFrg.privateprofile.id";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_PWD= "aofFrg.privateprofile.pwd";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_POWEROFF_VALUE= "aofFrg.privateprofile.poweroff.value";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_POWEROFF_ITEMLIST= "aofFrg.privateprofile.poweroff.itemlist";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_POWEROFF_COUNT= "aofFrg.privateprofile.poweroff.count";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_WIFIPOWEROFF_VALUE= "aofFrg.privateprofile.wifipoweroff.value";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_WIFIPOWEROFF_ITEMLIST= "aofFrg.privateprofile.wifipoweroff.itemlist";
	public static final String BUNDLE_KEY_PRIVATEPROFILE_WIFIPOWEROFF_COUNT= "aofFrg.privateprofile.wifipoweroff.count";

	
	
	/**
	 * The keys from here use the "aofFrg.state." stem. That is a different string from the
	 * "aofFrg.parastate." stem above, even where the word that follows is the same.
	 */
	public static final String BUNDLE_KEY_STATEID= "aofFrg.stateid";
	public static final String BUNDLE_KEY_UPDATE_RECORDING_TIME= "aofFrg.update.recording.time";
	public static final String BUNDLE_KEY_UPDATE_MOTIONDETECT_RECORDING_TIME= "aofFrg.update.motiondetect.recording.time";
	public static final String BUNDLE_KEY_STATE_BATTERYSTATUS= "aofFrg.state.battertstatus";
	public static final String BUNDLE_KEY_STATE_STORAGETYPE= "aofFrg.state.storagetype";
	public static final String BUNDLE_KEY_STATE_CAPTURENUMBEROFSHOTS= "aofFrg.state.capturenumberofshots";
	public static final String BUNDLE_KEY_STATE_REMAININGRECORDTIME= "aofFrg.state.remainingrecordtime";
	public static final String BUNDLE_KEY_STATE_TOTALRECORDTIME= "aofFrg.state.totalrecordtime";
	public static final String BUNDLE_KEY_STATE_VERSION= "aofFrg.state.version";
	public static final String BUNDLE_KEY_STATE_EPORIENTATION= "aofFrg.state.eporientation";
	public static final String BUNDLE_KEY_STATE_GSENSORANGLE= "aofFrg.state.gsensorangle";
	public static final String BUNDLE_KEY_STATE_GSENSORACC= "aofFrg.state.gsensoracc";
	public static final String BUNDLE_KEY_STATE_EIS_DEPRESSION= "aofFrg.state.eis.depression";
	public static final String BUNDLE_KEY_STATE_EIS_MARGIN= "aofFrg.state.eis.margin";
	public static final String BUNDLE_KEY_STATE_BATTERYUSAGE= "aofFrg.state.battertusage";
	public static final String BUNDLE_KEY_STATE_FLASHSTATUS= "aofFrg.state.flashstatus";
	
	/**
	 * The GPS and geotagging keys use a "com.fenveno" prefix instead of "aofFrg". The two states are
	 * kept under separate keys.
	 */
	public static final String BUNDLE_KEY_GPS_ENABLE_STATE = "com.fenveno.gps.enable.state";
	public static final String BUNDLE_KEY_GEOTAGGING_ENABLE_VALUE = "com.fenveno.gps.enable.value";

	/* Update UI state */
	public static final String BUNDLE_KEY_DIALOG_MESSAGE = "aofFrg.alert,dialog.message";
	/**
	 * The dialog keys share the literal prefix "aofFrg.alert,dialog.", comma included, and that
	 * prefix must be copied exactly for a lookup to match.
	 */
	public static final String BUNDLE_KEY_DIALOG_TITLE = "aofFrg.alert,dialog.title";
	public static final String BUNDLE_KEY_DIALOG_NEUTRALBTN_CONTENT = "aofFrg.alert,dialog.neutralbtn.content";
	public static final String BUNDLE_KEY_DIALOG_POSITIVEBTN_CONTENT = "aofFrg.alert,dialog.positivebtn.content";
	
	
	public static final String BUNDLE_KEY_FRAGMENT_PARA_SUPPORTLIST_VALUE = "aofFrg.parameter.supportlist.value";
	/**
	 * This key uses the same gps prefix as the two GPS keys above, not the aofFrg prefix used by
	 * its neighbours.
	 */
	public static final String BUNDLE_KEY_AOLIVEVIEW_GPSINFO_VALUE = "com.fenveno.gps.info.value";

	/* Update UI state */
	public static final String BUNDLE_KEY_THUMBIP = "AofFrg.thumbip";
	public static final String BUNDLE_KEY_THUMBTYPE = "AofFrg.thumbtype";//resolution
	/**
	 * The thumbnail keys use the capitalised "AofFrg." prefix, like the view-mode and stream URL
	 * keys.
	 */
	public static final String BUNDLE_KEY_THUMBURL = "AofFrg.thumburl";
	public static final String BUNDLE_KEY_THUMBENCRYPT = "AofFrg.thumbencrypty";
	/**
	 * The sensor speed and direction keys go back to the lowercase "aofFrg." prefix.
	 */
	public static final String BUNDLE_KEY_SENSOR_SPEED_TYPE= "aofFrg.sensor.speed.type";
	public static final String BUNDLE_KEY_SENSOR_MOVE_DIRECTION_RIGHT_TO_LEFT= "aofFrg.sensor.move.direction.right.to.left";
	public static final String BUNDLE_KEY_DEVICE_SERVER_ADDRESS = "aofFrg.device.server.address";
	
	
	  /**
     * work as facade for method and Field
     */
	
	//AOLiveview start runable 
	public final static int REQUEST_START_LVSTREAM = 0;
	/**
	 * The request codes run from 0 to 27 in steps of one, then 30, 91 to 93, 555, 700 and 701. All
	 * are non-negative, so none can equal an ACT_ code. Because REQUEST_START_LVSTREAM is 0, an
	 * int that was never assigned matches it.
	 */
	public final static int REQUEST_STOP_LVSTREAM = 1;
	public final static int REQUEST_CHANG_MODE = 2;
	public final static int REQUEST_CHANG_ASPECTRATIO = 3;
	public final static int REQUEST_CHANG_VIEWMODE = 4;
	public final static int REQUEST_START_LOADTHUMB = 5;
	public final static int REQUEST_IS_MOVIE_TYPE = 6;
	public final static int REQUEST_SHOW_THUMB = 7;
	public final static int REQUEST_CANCEL_DOWNLOADTHUMB = 8;
	public final static int REQUEST_TAKE_A_FRAME = 9;
	public final static int REQUEST_PARAMETER_UPDATE = 10;
	public final static int REQUEST_DSCSTATE_UPDATE = 11;
	public final static int REQUEST_NOTIFY_PROJECTINFO = 12;
	public final static int REQUEST_UPDATEUI_SLIDEOUT_OVER = 13;
	public final static int REQUEST_UPDATEUI_NORMAL = 14;
	public final static int REQUEST_UPDATEUI_INRECORDING = 15;
	public final static int REQUEST_UPDATEUI_INCAPTURING = 16;
	public final static int REQUEST_UPDATEUI_FOCUSRESPONSE = 17;
	public final static int REQUEST_SHOW_MAINMENU = 18;
	public final static int REQUEST_PRIVATEPROFILE_UPDATE = 19;
	public final static int REQUEST_PRESS_SHUTTER = 20;
	public final static int REQUEST_RELEASE_SHUTTER = 21;
	public final static int REQUEST_SELFTIMER_COUNTING_LOCKUI = 22;
	public final static int REQUEST_SELFTIMER_COUNTING_UNLOCKUI = 23;
	public final static int REQUEST_UPDATEUI_RECORD_START_COUNTING = 24;
	public final static int REQUEST_UPDATEUI_RECORD_START = 25;
	public final static int REQUEST_UPDATEUI_RECORD_STOP = 26;
	public final static int REQUEST_UPDATEUI_RECORDINGTIME = 27;
	public final static int REQUEST_DISABLE_FOCUS_ICON = 30;
	public final static int REQUEST_UPDATE_TOUCHFOCUS_STATE = 91;
	public final static int REQUEST_UPDATE_TOUCHCAPTURE_STATE = 92;
	public final static int REQUEST_UPDATE_INDOMEAUTOMOVE_STATE = 93;
	public final static int REQUEST_SLIDEMENU_CLOSED = 555;
	public final static int REQUEST_TO_CACHE_A_FRAME = 700;
	public final static int REQUEST_TO_UPDATE_THUMB = 701;

	/** For update ui */
	public final static int REQUEST_UPDATEUI_IN_ZOOM_STATE = 101;
	/**
	 * The IN and OUT codes come in pairs, each IN odd and its OUT one higher: zoom 101/102, unfold
	 * mode 103/104, and so on up to fov 119/120.
	 */
	public final static int REQUEST_UPDATEUI_OUT_ZOOM_STATE = 102;
	public final static int REQUEST_UPDATEUI_IN_SET_UNFOLDMODE = 103;
	public final static int REQUEST_UPDATEUI_OUT_SET_UNFOLDMODE = 104;
	public final static int REQUEST_UPDATEUI_IN_SET_OPMODE = 105;
	public final static int REQUEST_UPDATEUI_OUT_SET_OPMODE = 106;
	public final static int REQUEST_UPDATEUI_IN_SET_WB = 107;
	public final static int REQUEST_UPDATEUI_OUT_SET_WB = 108;
	public final static int REQUEST_UPDATEUI_IN_SET_SELFTIME = 109;
	public final static int REQUEST_UPDATEUI_OUT_SET_SELFTIME = 110;
	public final static int REQUEST_UPDATEUI_IN_SET_ISO = 111;
	public final static int REQUEST_UPDATEUI_OUT_SET_ISO = 112;
	public final static int REQUEST_UPDATEUI_IN_SET_EV = 113;
	public final static int REQUEST_UPDATEUI_OUT_SET_EV = 114;
	public final static int REQUEST_UPDATEUI_IN_SET_SHUTTER = 115;
	public final static int REQUEST_UPDATEUI_OUT_SET_SHUTTER = 116;
	public final static int REQUEST_UPDATEUI_IN_SET_APERTURE = 117;
	public final static int REQUEST_UPDATEUI_OUT_SET_APERTURE = 118;
	public final static int REQUEST_UPDATEUI_IN_SET_FOV = 119;
	public final static int REQUEST_UPDATEUI_OUT_SET_FOV = 120;

	
	//AOF_MAIN_UI_REQUEST
	public final static int ACT_REQUEST_SHOW_THUMB = 0x80000003;
	/**
	 * Every action code starts with hex 8, so bit 31 is set and the value is negative as a Java
	 * int. For example, 0x80000003 is -2147483645, and 0x8FFFFFF1 further down is -1879048207. Any
	 * range check or sort on these values as ints must allow for the sign.
	 */
	public final static int ACT_REQUEST_SWITCH_OPMODE = 0x80000004;
	/**
	 * Declaration order is not numeric order here: 0x80000004 is declared before 0x80000002 and
	 * 0x80000001.
	 */
	public final static int ACT_REQUEST_CHANG_VIEWMODE = 0x80000002;
	public final static int ACT_REQUEST_CHANG_UNFOLDMODE = 0x80000001;
	public final static int ACT_REQUEST_SWITCH_MOVIE_TO_CAPTURE = 0x80000005;
	public final static int ACT_REQUEST_GOPLAYBACK = 0x80000006;
	/**
	 * Each value from 0x80000094 to 0x800000A4 belongs to exactly one constant in this capture and
	 * record block, though they are listed out of order.
	 */
	public final static int ACT_REQUEST_CAPTURE_ACTION = 0x8000009C;
	public final static int ACT_REQUEST_RECORD_ACTION = 0x8000009F;
	public final static int ACT_REQUEST_OPENMENU = 0x800000A0;
	public final static int ACT_REQUEST_SETZOOM = 0x80000097;
	public final static int ACT_REQUEST_SETFOCUS = 0x80000098;
	public final static int ACT_REQUEST_START_CAPTURE_NOLOADING = 0x8000009A;
	public final static int ACT_REQUEST_START_CAPTURE = 0x80000099;
	public final static int ACT_REQUEST_STOP_CAPTURE = 0x8000009B;
	public final static int ACT_REQUEST_START_RECORD = 0x8000009D;
	public final static int ACT_REQUEST_STOP_RECORD = 0x8000009E;
	public final static int ACT_REQUEST_CLOSEMENU = 0x800000A1;
	public final static int ACT_REQUEST_RELEASE_SHUTTER = 0x800000A3;
	public final static int ACT_REQUEST_PRESS_SHUTTER = 0x800000A2;
	public final static int ACT_REQUEST_GEOTAGGING_SETTING = 0x800000A4;
	public final static int ACT_REQUEST_RESET_DSC = 0x80000096;
	public final static int ACT_REQUEST_FORMAT_SD = 0x80000095;
	public final static int ACT_REQUEST_QUICK_RECORD = 0x80000094;
	/**
	 * The RE_ codes 0x80000B01 to 0x80000B04 form their own block. They differ from the REQUEST_
	 * codes of similar name (REQUEST_PARAMETER_UPDATE is 10), so each side must be matched with
	 * its own constant.
	 */
	public final static int ACT_REQUEST_RE_PARAMETER_UPDATE = 0x80000B01;
	public final static int ACT_REQUEST_RE_DSCSTATE_UPDATE = 0x80000B02;
	public final static int ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE = 0x80000B03;
	public final static int ACT_REQUEST_RE_START_DOWNLOAD_THUMB = 0x80000B04;
    //SharedActivity
	public final static int ACT_REQUEST_SHOW_LOADINGUI = 0x8FFFFFF1;
	/**
	 * The loading UI pair, 0x8FFFFFF1 and 0x8FFFFFF2, lies far above every other action code, all
	 * of which are below 0x80001000.
	 */
	public final static int ACT_REQUEST_HIDE_LOADINGUI = 0x8FFFFFF2;
	public final static int ACT_REQUEST_SHOW_CHANGEPWDUI = 0x800000AB;
	public final static int ACT_REQUEST_HIDE_CHANGEPWDUI = 0x800000AC;
	public final static int ACT_REQUEST_SHOW_ABOUTUI = 0x800000AA;
	public final static int ACT_REQUEST_CHANGE_CAPOPMODE = 0x80000009;
	/**
	 * Each value from 0x80000009 to 0x8000001E belongs to exactly one constant of this
	 * change-setting group. The list is not in numeric order; for example, FLASH (0x80000012) is
	 * declared before EV (0x80000011).
	 */
	public final static int ACT_REQUEST_CHANGE_IMAGESIZE = 0x8000000A;
	public final static int ACT_REQUEST_CHANGE_MOVIESIZE = 0x8000000B;
	public final static int ACT_REQUEST_CHANGE_SELFTIME = 0x8000000C;
	public final static int ACT_REQUEST_CHANGE_WB = 0x8000000D;
	public final static int ACT_REQUEST_CHANGE_ISO = 0x8000000E;
	public final static int ACT_REQUEST_CHANGE_FLASH = 0x80000012;
	public final static int ACT_REQUEST_CHANGE_EV = 0x80000011;
	public final static int ACT_REQUEST_CHANGE_SHUTTER = 0x80000010;
	public final static int ACT_REQUEST_CHANGE_APERTURE = 0x8000000F;
	public final static int ACT_REQUEST_CHANGE_TIMELAPSEREC = 0x80000019;
	public final static int ACT_REQUEST_CHANGE_FOV = 0x8000001B;
	public final static int ACT_REQUEST_CHANGE_EIS = 0x8000001A;
	public final static int ACT_REQUEST_CHANGE_COLORFILTER = 0x80000018;
	public final static int ACT_REQUEST_CHANGE_PASSWORD = 0x80000017;
	public final static int ACT_REQUEST_CHANGE_WIFIPOWEROFF = 0x80000016;
	public final static int ACT_REQUEST_CHANGE_POWEROFF = 0x80000015;
	public final static int ACT_REQUEST_CHANGE_LEVELSENSOR = 0x80000014;
	public final static int ACT_REQUEST_CHANGE_LOOPREC = 0x80000013;
	public final static int ACT_REQUEST_CHANGE_CAPBURST = 0x8000001C;
	public final static int ACT_REQUEST_CHANGE_MOTIONDETECTION = 0x8000001E;
	public final static int ACT_REQUEST_CHANGE_MOVIENIGHVIEW = 0x8000001D;
	
	
	// for json
	public final static int ACT_REQUEST_GETPRIVATEPROFILE = 0x80000008;
	public final static int ACT_REQUEST_GETDETAILINFO = 0x80000007;
	/**
	 * SWITCH_CAPTURE_TO_MOVIE is 0x8000001F, while SWITCH_MOVIE_TO_CAPTURE is 0x80000005, so the
	 * codes for the two directions are not adjacent.
	 */
	public final static int ACT_REQUEST_SWITCH_CAPTURE_TO_MOVIE = 0x8000001F;
	public final static int ACT_REQUEST_NOTIFY_LV_DISCONNECT = 0x80000D02;
	public final static int ACT_REQUEST_NOTIFY_LV_CONNECT = 0x80000D03;
	public final static int ACT_REQUEST_SERVER_ADDRESS = 0x80000E01;
	

	
	public final static int ACT_REQUEST_CHANGE_GEOTAGGING_STATE = 0x80000021;
	/**
	 * The geotagging codes 0x80000020 to 0x80000022 continue on from 0x8000001F.
	 * ACT_REQUEST_GEOTAGGING_SETTING, 0x800000A4, is a separate code in the capture block.
	 */
	public final static int ACT_REQUEST_GEOTAGGING_STATE = 0x80000020;
	public final static int ACT_REQUEST_NOTIFY_GEOTAGGING_STATE = 0x80000022;
	/**
	 * The values 601 and 602 are positive and share the REQUEST_ number space, unlike the ACT_
	 * codes around them.
	 */
	public final static int REQUEST_NOTIFY_FORMATSD_OK = 601;
	public final static int REQUEST_NOTIFY_RESETDEVICE_OK = 602;
	
	// FOR OUTDOOR SET ABSOLUTE ZOOM
	public final static int ACT_REQUEST_OUT_SET_UNFOLDMODE = 0x80000A04;
	/**
	 * Each absolute set code has an IN partner one lower, from unfold 0x80000A03/0x80000A04 to fov
	 * 0x80000A14/0x80000A15. The low byte equals the matching REQUEST_UPDATEUI_ code minus 100 for
	 * zoom through shutter (0x10 = 16 against 116). It does not hold for aperture (0x12 = 18
	 * against 117) or fov (0x14 = 20 against 119), so neither code can be computed from the other.
	 */
	public final static int ACT_REQUEST_OUT_SET_OPMODE = 0x80000A06;
	public final static int ACT_REQUEST_OUT_SET_EV = 0x80000A0E;
	public final static int ACT_REQUEST_OUT_SET_WB = 0x80000A08;
	public final static int ACT_REQUEST_OUT_SET_SELFTIME = 0x80000A0A;
	public final static int ACT_REQUEST_OUT_SET_ISO =  0x80000A0C;
	public final static int ACT_REQUEST_OUT_SET_SHUTTER = 0x80000A10;
	public final static int ACT_REQUEST_OUT_SET_APERTURE = 0x80000A13;
	public final static int ACT_REQUEST_OUT_SET_FOV = 0x80000A15;

	/**
	 * The IN codes are listed in the same setting order as the OUT codes above, and each is one
	 * less than its OUT partner.
	 */
	public final static int ACT_REQUEST_IN_SET_UNFOLDMODE = 0x80000A03;
	public final static int ACT_REQUEST_IN_SET_OPMODE = 0x80000A05;
	public final static int ACT_REQUEST_IN_SET_EV = 0x80000A0D;
	public final static int ACT_REQUEST_IN_SET_WB = 0x80000A07;
	public final static int ACT_REQUEST_IN_SET_SELFTIME = 0x80000A09;
	public final static int ACT_REQUEST_IN_SET_ISO =  0x80000A0B;
	public final static int ACT_REQUEST_IN_SET_SHUTTER = 0x80000A0F;
	public final static int ACT_REQUEST_IN_SET_APERTURE = 0x80000A12;
	public final static int ACT_REQUEST_IN_SET_FOV = 0x80000A14;
	
	// FOR OUTDOOR SET RELATIVE ZOOM 
	public final static int ACT_REQUEST_OUT_ZOOM_STATE = 0x80000A02;
	/**
	 * Zoom takes the lowest pair, 0x80000A01 for IN and 0x80000A02 for OUT, so the A series runs
	 * from 0x80000A01 to 0x80000A15.
	 */
	public final static int ACT_REQUEST_IN_ZOOM_STATE = 0x80000A01;
	

	// FOR INDOORMEMODE CONTROL
	public final static int ACT_REQUEST_SET_INDOMEAUTOMOVE_STATE = 0x80000BF4;
	/**
	 * The in-dome codes pair SET and GET for each feature, with each GET one above its SET:
	 * auto-move 0x80000BF4/0x80000BF5, touch focus 0x80000BF0/0x80000BF1 and touch capture
	 * 0x80000BF2/0x80000BF3.
	 */
	public final static int ACT_REQUEST_GET_INDOMEAUTOMOVE_STATE = 0x80000BF5;
	public final static int ACT_REQUEST_SET_TOUCHFOCUS_STATE = 0x80000BF0;//TO UPDATE UI STATE
	public final static int ACT_REQUEST_GET_TOUCHFOCUS_STATE = 0x80000BF1;//TO GET UI STATE
	public final static int ACT_REQUEST_SET_TOUCHCAPTURE_STATE = 0x80000BF2;//TO UPDATE UI STATE
	public final static int ACT_REQUEST_GET_TOUCHCAPTURE_STATE = 0x80000BF3;//TO GET UI STATE
	public final static int ACT_REQUEST_CANCEL_SELFTIME_COUNTING = 0x80000C01;
	/**
	 * 0x80000D01 starts the D series, which continues with the LV disconnect and connect codes
	 * 0x80000D02 and 0x80000D03 declared earlier.
	 */
	public final static int ACT_REQUEST_INDOMEMODE_AUTOMOVE = 0x80000D01;



}
