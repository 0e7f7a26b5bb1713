/*
 * Defines the vocabulary and data holders for a command protocol spoken with a camera over the
 * network: port numbers, numeric command, parameter and info ids, acknowledgement and notification
 * codes, option values that are either sequential indexes or single bits, and plain-text command
 * strings. Holder classes keep mutable public or package-private fields with fixed-size arrays set
 * in their constructors, plus jni_set_* methods that swap in whole arrays. Four static helpers
 * copy bytes and pack or unpack 32-bit ints in little-endian order, and cPacket declares native
 * methods that work on byte buffers. Every nested class is a non-static inner class, so each needs
 * an enclosing WifiComPacket instance to be created.
 */
package com.fenveno.SDK.aofcameralib;

/**
 * Outer holder whose only instance state is MAX_FILE_LIST_ITEM_NUM and the Packet field; the
 * nested classes are created through an instance of it, for example outer.new cDscStatus() from
 * within this package.
 */
public class WifiComPacket
{ 
	/**
	 * Declared final but not static, so it is read through an instance; its value 50 equals the
	 * length cDel_Files gives its files array, which uses the literal 50 rather than this field.
	 */
	public final int MAX_FILE_LIST_ITEM_NUM=50;
	/**
	 * Port numbers for the client and server ends, kept as static constants; no code in this file
	 * opens a socket with them.
	 */
	public final static int UDPClientPort=5176, UDPServerPort=5175;
	/**
	 * Ports named for commands and media, declared alongside the UDP ports and not used by any
	 * method in this file.
	 */
	public final static int commandPort=9175,mediaport=9176;
	
	/**
	 * Sequential ids 0 to 29 with INFO_ID_MAX one past the last, so a loop from 1 while below
	 * INFO_ID_MAX visits each per-item id once; the item names match field names of cWifi_Info,
	 * though loop_record sits at 26 here while that class declares it with the 64-bit fields.
	 */
	public class cInfoID { 
		public final static int INFO_ID_ALL =0; 
		public final static int INFO_ID_EV =1; 
		public final static int INFO_ID_ISO =2; 
		public final static int INFO_ID_SHUTTER =3; 
		public final static int INFO_ID_APERTURE =4; 
		public final static int INFO_ID_ZOOM =5;
		public final static int INFO_ID_PERIOD_CAP =6; 
		public final static int INFO_ID_TIME_LAPSE_REC =7; 
		public final static int INFO_ID_WB =8; 
		public final static int INFO_ID_FLASH =9; 
		public final static int INFO_ID_CAPTURE_SIZE =10; 
		public final static int INFO_ID_MOVIE_SIZE =11; 
		public final static int INFO_ID_IMG_QUALITY =12; 
		public final static int INFO_ID_FOV =13;
		public final static int INFO_ID_COLOR_FILTER =14; 
		public final static int INFO_ID_SCENE =15; 
		public final static int INFO_ID_CAP_MODE =16; 
		public final static int INFO_ID_SELF_CAP_MODE =17; 
		public final static int INFO_ID_CAP_OP_MODE =18; 
		public final static int INFO_ID_BLINK =19;
		public final static int INFO_ID_ASCN =20;  
		public final static int INFO_ID_CS_ASPECT_RATIO =21; 
		public final static int INFO_ID_FACE_DETECT =22; 
		public final static int INFO_ID_SAVE_RAW =23; 
		public final static int INFO_ID_ANIMAL_CAP =24; 
		public final static int INFO_ID_BURST_CAPTURE =25; 
		public final static int INFO_ID_LOOP_RECORD =26; 
		public final static int INFO_ID_MOTION_DETECT =27; 
		public final static int INFO_ID_UNFOLD_MODE =28;
		public final static int INFO_ID_NOTIFY_G_SENSOR =29;
		public final static int INFO_ID_MAX =30;  
	};
	/**
	 * Holds the same two values, with the same numbers, as the first two constants of
	 * cCOMM_SYN_ACK; the syn_ack field of cPacket_Header refers to this set in its comment.
	 */
	public class cREQ_RPLY { 
		/**
		 * Hex literals with the top bit set are negative Java ints (0x80000001 is -2147483647), so
		 * comparisons must use these int constants, not values widened to unsigned long.
		 */
		public final static int SYN_REQUEST = 0x80000001;
		public final static int SYN_HEARTBEAT = 0x80000002;
	}
	/**
	 * Compact result codes numbered 1 to 17; this file holds no conversion between them and the
	 * hex codes in cCOMM_SYN_ACK.
	 */
	public class cSET_DSC_RESULT{
		public final static int SET_DSC_RESULT_OK = 1;
		public final static int SET_DSC_RESULT_FAIL = 2;
		public final static int SET_DSC_RESULT_BUSY = 3;
		public final static int SET_DSC_RESULT_ACTION = 4;
		public final static int SET_DSC_RESULT_FINAL = 5;
		public final static int SET_DSC_RESULT_ACCEPT = 6;
		public final static int SET_DSC_RESULT_NOT_SUPPORT = 7;
		public final static int SET_DSC_RESULT_DISK_PROTECT = 8;
		public final static int SET_DSC_RESULT_DISK_FULL = 9;
		public final static int SET_DSC_RESULT_NAND_FULL = 10;
		public final static int SET_DSC_RESULT_MAX_FOLDER = 11;
		public final static int SET_DSC_RESULT_BATTERY_END_LEVEL = 12;
		public final static int SET_DSC_RESULT_FLASH_NOT_READY = 13;
		public final static int SET_DSC_RESULT_LENS_PARKING = 14;
		public final static int SET_DSC_RESULT_LENS_UNSUPPORT = 15;
		public final static int SET_DSC_RESULT_LENS_REINSTALL = 16;
		public final static int SET_DSC_RESULT_LENS_ERROR = 17;
	}
	/**
	 * Codes grouped by the digit after 0x8000: 0 for sync, 1 for general acks, 2 for session, 3
	 * for capture, 4 for recording, 5 for lens and 6 for storage and power; declaration order is
	 * not numeric order, as ACK_BUSY (...1003) follows ACK_NOT_SUPORT (...1006).
	 */
	public class cCOMM_SYN_ACK{
		public final static int SYN_REQUEST = 0x80000001;
		public final static int SYN_HEARTBEAT = 0x80000002;
		public final static int SYN_NOTIFY = 0x80000003;
		public final static int ACK_RESPONSE = 0x80001001;
		public final static int ACK_SUCCESS = 0x80001002;
		public final static int ACK_FAIL = 0x80001004;
		public final static int ACK_NOT_SUPORT = 0x80001006;
		public final static int ACK_BUSY = 0x80001003;
		public final static int ACK_ACTION = 0x80001005;
		public final static int ACK_SESSION_FAIL = 0x80002002;
		public final static int ACK_SESSION_OK = 0x80002001;
		public final static int ACK_DISK_PROTECT = 0x80006001;
		public final static int ACK_DISK_FULL = 0x80006002;
		public final static int ACK_NAND_FULL = 0x80006003;
		public final static int ACK_MAX_FOLDER = 0x80006004;
		public final static int ACK_BATTERY_END_LEVEL = 0x80006005;
		public final static int ACK_FLASH_NOT_READY = 0x80006006;
		public final static int ACK_LENS_OK = 0x80005001;
		public final static int ACK_LENS_FAIL = 0x80005003;
		public final static int ACK_LENS_BUSY = 0x80005002;
		public final static int ACK_LENS_PARKING = 0x80005004;
		public final static int ACK_LENS_UNSUPPORT = 0x80005005;
		public final static int ACK_LENS_REINSTALL = 0x80005006;
		public final static int ACK_LENS_ERROR = 0x80005007;
		public final static int ACK_CAP_READY = 0x80003001;
		public final static int ACK_CAP_FINAL = 0x80003005;
		public final static int ACK_CAP_FAIL = 0x80003006;
		public final static int ACK_CAP_LENS_ERROR = 0x80003004;
		public final static int ACK_CAP_DISKFULL = 0x80003003;
		public final static int ACK_CAP_BUSY = 0x80003002;
		public final static int ACK_REC_READY = 0x80004001;
		public final static int ACK_REC_FINAL = 0x80004005;
		public final static int ACK_REC_FAIL = 0x80004006;
		public final static int ACK_REC_LENS_ERROR = 0x80004004;
		public final static int ACK_REC_DISKFULL = 0x80004003;
		public final static int ACK_REC_BUSY = 0x80004002;
		/**
		 * 0x8F000001 is greater than every other code here both as a signed int and as unsigned,
		 * since all share the top bit and this one has the highest remaining bits, so it works as
		 * an upper bound.
		 */
		public final static int ACK_MAX = 0x8F000001;
	}
	/**
	 * Codes in the 0x9000 range; most sit in 0x90000001 to 0x90000023, with sub-ranges 0x90001 for
	 * the card-format code, 0x90002 for lens codes and 0x90003 for power saving and battery
	 * temperature; paired names are not adjacent numbers, as DSC_ERR_DC_IN is 0x0F and
	 * DSC_ERR_DC_OUT is 0x23.
	 */
	public class cNOTIFY_DSC_SYSTEM_MSG{
		public final static int DSC_MSG_POWER_OFF = 0x9000001A;
		public final static int DSC_INTERRUPT_EVENT = 0x9000001B;
		public final static int DSC_ERR_TIME_LIMIT = 0x9000001C;
		public final static int DSC_ERR_SIZE_LIMIT = 0x9000001E;
		public final static int DSC_ERR_SLOW_CARD = 0x9000001D;
		public final static int DSC_NOTIFY_POSITION_RESULT = 0x9000001F;
		public final static int DSC_MSG_FW_UPDATE_SUCCESS = 0x90000020;
		public final static int DSC_MSG_FW_UPDATE_FAIL = 0x90000021;
		public final static int DSC_ERR_POWER_SAVING =0x90003002;
		public final static int DSC_ERR_BATTERY_TEMPER = 0x90003001;
		public final static int DSC_ERR_DISK_FAIL = 0x90000001;
		public final static int DSC_ERR_DISK_FULL = 0x90000002;
		public final static int DSC_ERR_NAND_FULL = 0x90000003;
		public final static int DSC_ERR_DISK_PROTECT = 0x90000004;
		public final static int DSC_ERR_MAX_FOLDER = 0x90000005;
		public final static int DSC_ERR_CARD_IS_NOT_FORMAT = 0x90001001;
		public final static int DSC_ERR_CARD_IN = 0x90000009;
		public final static int DSC_ERR_CARD_OUT = 0x9000000A;
		public final static int DSC_ERR_AV_IN = 0x90000007;
		public final static int DSC_ERR_AV_OUT = 0x90000008;
		public final static int DSC_ERR_HDMI_IN = 0x9000000B;
		public final static int DSC_ERR_HDMI_OUT = 0x9000000C;
		public final static int DSC_ERR_USB_IN = 0x9000000D;
		public final static int DSC_ERR_USB_OUT = 0x9000000E;
		public final static int DSC_ERR_DC_IN = 0x9000000F;
		public final static int DSC_ERR_DC_OUT = 0x90000023;
		public final static int DSC_ERR_MDL = 0x90000011;
		public final static int DSC_ERR_BATTERY_END_LEVEL = 0x90000010;
		public final static int DSC_ERR_LENS_ERROR = 0x90000006;
		public final static int DSC_ERR_LENS_PARKING = 0x90002001;
		public final static int DSC_ERR_LENS_UNSUPPORT = 0x90002002;
		public final static int DSC_ERR_LENS_REINSTALL = 0x90002003;
		public final static int DSC_ERR_BUSY_REJECT = 0x90000012;
		public final static int DSC_ACTION_REC_START = 0x90000014;
		public final static int DSC_ACTION_REC_READY = 0x90000016;
		public final static int DSC_ACTION_REC_FINAL = 0x90000018;
		public final static int DSC_ACTION_CAP_START = 0x90000013;
		public final static int DSC_ACTION_CAP_READY = 0x90000015;
		public final static int DSC_ACTION_CAP_FINAL = 0x90000017;
		public final static int DSC_ACTION_FINAL = 0x90000019;
		public final static int DSC_ERR_HIGH_FPS = 0x90000022;
	}
	/**
	 * Powers of two from 1 to 64, so several can share one int mask; cDscStatus starts net_status
	 * at NET_ST_READY.
	 */
	public class cDSC_ID_NETWORK_STATUS {
		public final static int NET_ST_READY= 1;
		public final static int NET_ST_IDLE= 2;
		public final static int NET_ST_CONNECTING= 4;
		public final static int NET_ST_CONNECTED= 8;
		public final static int NET_ST_DISCONNECTION= 16;
		public final static int NET_ST_STREAMING= 32;
		public final static int NET_ST_DOWNLOAD= 64;
	}
	/**
	 * Each constant is a distinct single bit from bit 0 up to bit 35, so the type is long; for
	 * example MOV_FULL_HD_FPS30 is 4194304, bit 22, and is the default mov_size of cLive_Status.
	 */
	public class cMovieSize{
		public final static long MOV_QVGA_FPS15= 1;
		public final static long MOV_QVGA_FPS30= 2;
		public final static long MOV_QVGA_FPS60= 4;
		public final static long MOV_QVGA_FPS120= 8;
		public final static long MOV_QVGA_FPS240= 16;
		public final static long MOV_VGA_FPS15 = 32;
		public final static long MOV_VGA_FPS30= 64;
		public final static long MOV_VGA_FPS60= 128;
		public final static long MOV_VGA_FPS120= 256;
		public final static long MOV_SD_FPS15= 512; 
		public final static long MOV_SD_FPS30= 1024;
		public final static long MOV_SD_FPS60= 2048;
		public final static long MOV_SD_FPS120 = 4096;
		public final static long MOV_WGA_FPS15= 8192; 
		public final static long MOV_WGA_FPS30= 16384;
		public final static long MOV_WGA_FPS60= 32768;
		public final static long MOV_WGA_FPS120 = 65536;
		public final static long MOV_HD_FPS15= 131072; 
		public final static long MOV_HD_FPS30= 262144;
		public final static long MOV_HD_FPS60= 524288;
		public final static long MOV_HD_FPS120 = 1048576;
		public final static long MOV_FULL_HD_FPS15 = 2097152;
		public final static long MOV_FULL_HD_FPS30 = 4194304;
		public final static long MOV_FULL_HD_FPS60 = 8388608;
		public final static long MOV_FULL_HD_FPS120 = 16777216;
		public final static long MOV_FULL_HD_4_3_FPS15 = 33554432;
		public final static long MOV_FULL_HD_4_3_FPS30 = 67108864;
		public final static long MOV_FULL_HD_4_3_FPS60 = 134217728;
		public final static long MOV_FULL_HD_4_3_FPS120= 268435456;
		public final static long MOV_2K = 536870912;
		public final static long MOV_4K = 1073741824;
		/**
		 * 2147483648 is bit 31, one more than Integer.MAX_VALUE, so it needs the L suffix to
		 * compile and stays positive only as a long.
		 */
		public final static long MOV_1440x1440_FPS30 = 2147483648L;
		public final static long MOV_1072x1072_FPS30 = 4294967296L;
		public final static long MOV_1280x960_FPS30 = 8589934592L;
		public final static long MOV_1280x960_FPS50 = 17179869184L;
		public final static long MOV_HVGAW_FPS120 = 34359738368L;
	}
	/**
	 * Sequential indexes, not bits; DSC_EP_ORIENTATION_COUNT (4) is the number of values and a
	 * bound for range checks.
	 */
	public class cDSC_EP_ORIENTATION{
		public final static int DSC_EP_ORIENTATION_0=0;
		public final static int DSC_EP_ORIENTATION_90=1;
		public final static int DSC_EP_ORIENTATION_180=2;          
		public final static int DSC_EP_ORIENTATION_270 =3;
		public final static int DSC_EP_ORIENTATION_COUNT =4;
	}
	/**
	 * Single bits from 1 to 0x10, so statuses can be combined with OR and tested with AND.
	 */
	public class cDSC_ID_FLASH_STATUS{
		public final static int FLASH_ST_READY=1;
		public final static int FLASH_ST_LOW_POWER=2;
		public final static int FLASH_ST_CHARGING=4;
		public final static int FLASH_ST_FAIL=8;
		public final static int FLASH_ST_CLOSE=0x10;
	}
	/**
	 * Two numbering ranges: 1 to 18 for sync, app-status and camera-status ids, and 1000 to 1014
	 * for command parameter ids; ids 2 to 4 share names with the fields of cAppStatus, and most of
	 * 5 to 18 share names with fields of cDscStatus, whose declaration order differs from this
	 * numbering.
	 */
	public class cCMD_PARA_ID{
		public final static int COMM_ID_SYN_ACK =1;
		public final static int APP_STATUS_ID_MODE =2;
		public final static int APP_STATUS_ID_GPS =3;
		public final static int APP_STATUS_ID_SESSION =4;
		public final static int DSC_STATUS_ID_PROTOCOL_VER = 5;
		public final static int DSC_STATUS_ID_OPERAT_MODE = 6;
		public final static int DSC_STATUS_ID_NETWORK_STATUS = 7;
		public final static int DSC_STATUS_ID_BATTERY_USAGE = 8;
		public final static int DSC_STATUS_ID_BATTERY_STATUS = 9;
		public final static int DSC_STATUS_ID_REMAINING_RECORD_TIME = 10;
		public final static int DSC_STATUS_ID_CAPTURE_NUMBEROFSHOTS = 11;
		public final static int DSC_STATUS_ID_FLASH_STATUS =12;
		public final static int DSC_STATUS_ID_STORAGE_TYPE =13;
		public final static int DSC_STATUS_ID_EP_ORIENTATION =14;
		public final static int DSC_STATUS_ID_LIVE_STATUS =15;
		public final static int DSC_STATUS_ID_TOTAL_RECORD_TIME =16;
		public final static int DSC_STATUS_ID_G_SENSOR_ACC = 17;
		public final static int DSC_STATUS_ID_G_SENSOR_ANGLE = 18;
		public final static int APP_ID_TIME =1000;
		public final static int CAP_STATUS_ID =1001;
		public final static int REC_STATUS_ID =1002;
		public final static int DEL_FILES_ID =1003;
		public final static int LIVESTREAM_TYPE_ID= 1004;
		public final static int LIVESTREAM_RESOLUTION_ID =1005;
		public final static int SET_FOCUS_X_ID = 1006;
		public final static int SET_FOCUS_Y_ID = 1007;
		public final static int SET_LENS_ID = 1008;
		public final static int REGEN_TYPE_ID = 1009;
		public final static int REGEN_FILES_ID = 1010;
		public final static int APP_ID_DEV_NAME = 1011;
		public final static int SSID_TYPE_ID = 1012;
		public final static int PASSWD_TYPE_ID = 1013;
		public final static int AAR_TYPE_ID= 1014;
	};
	/**
	 * Sequential values 1 to 3, not bits; no constant is 0, so a freshly built int that holds one
	 * of these reads as none of them.
	 */
	public class cCAP_STATUS_ID{
		public final static int CAPTURE_READY=1;
		public final static int CAPTURE_START=2;
		public final static int CAPTURE_STOP=3;
	};
	/**
	 * Powers of two with gaps (4, 32, 64 and 128 are unused); cDscStatus.operat_mode and
	 * cAppStatus.mode both start at OP_MODE_IDLE, 1.
	 */
	public class cAppMode{
		public final static int OP_MODE_IDLE   		=1;
		public final static int OP_MODE_INIT    	=2;
		public final static int OP_MODE_LIVE_CAPTURE  		=8;
		public final static int OP_MODE_LIVE_RECORD  		=16;
		public final static int OP_MODE_PB_DSC  		=256;
		public final static int OP_MODE_PB_MOBILE  	=512;
		public final static int OP_MODE_DOWNLOAD    	=1024;
		public final static int OP_MODE_TERMINATE  	=2048;
	}
	/**
	 * Sequential states 0 to 4; SESSION_IDLE being 0 means an int left at its Java default also
	 * reads as idle.
	 */
	public class cAppStatusIdSession{
		public final static int SESSION_IDLE=0;
		public final static int SESSION_START=1;
		public final static int SESSION_STOP=2;
		public final static int SESSION_KEEP=3;
		public final static int SESSION_PAUSE=4;
	}
	/**
	 * Only 1 and 2 are defined; the type field comment in cLive_Status lists 0 as well, which has
	 * no constant here.
	 */
	public class cLIVE_STREAM_TYPE_ID{
		public final static int LS_TYPE_H264=1;
		public final static int LS_TYPE_MJPEG=2;
	}

	/**
	 * Sequential lens actions 1 to 7, not bits, so only one is sent at a time.
	 */
	public class cSET_LENS_ID{
		public final static int LENS_PARK = 1;
		public final static int LENS_TO_STANDBY_POSITION = 2;
		public final static int LENS_TELE = 3;
		public final static int LENS_WIDE = 4;
		public final static int LENS_TELE_CONTINUE = 5;
		public final static int LENS_WIDE_CONTINUE = 6;
		public final static int LENS_STOP = 7;
	}
	
	/**
	 * Camera status record; the constructor fills working defaults so a new object is never all
	 * zero: a 16-byte version buffer, idle mode, ready network, battery 100, remaining time 86400,
	 * capture count 1000, flash ready, and fresh nested objects. battery_status,
	 * total_record_time, storage_type and dsc_ep_orientation keep the int default 0.
	 */
	public class cDscStatus{
		public byte[] protocol_ver;
		public int operat_mode;
		public int net_status;
		public int battery_usage;
		public int battery_status;
		public int remaining_record_time;
		public int total_record_time;
		public int cap_num;
		public int flash_status;
		public int storage_type;
		public int dsc_ep_orientation;
		public cLive_Status live_status;
		public cG_Sensor_Acc g_sensor_acc;
		public cG_Sensor_Angle g_sensor_angle;
		public byte[] reserved;
	    cDscStatus() {
	    	protocol_ver = new byte[16];
	    	// getBytes uses the platform default charset; for the ASCII text V0.01 that yields
	    	// five bytes, which go to indexes 0 to 4 of the 16-byte buffer while indexes 5 to 15
	    	// stay zero.
	    	byte[] b = new String("V0.01").getBytes();
			// Copies five bytes from index 0 of b to index 0 of protocol_ver; a source text longer
			// than 16 bytes would throw ArrayIndexOutOfBoundsException here.
			CopyBytePacketData(this.protocol_ver, b, 0, 0, b.length);
			this.operat_mode = cAppMode.OP_MODE_IDLE;
			this.net_status = cDSC_ID_NETWORK_STATUS.NET_ST_READY;
			this.battery_usage = 100;
			// 3600*24 evaluates to 86400 at compile time and fits easily in an int.
			this.remaining_record_time = 3600*24;
			this.cap_num = 1000;
			this.flash_status= cDSC_ID_FLASH_STATUS.FLASH_ST_READY;
			live_status = new cLive_Status();
			this.g_sensor_acc = new cG_Sensor_Acc();
			this.g_sensor_angle = new cG_Sensor_Angle();
			reserved = new byte[104];
	    }
	    /**
	     * Hands back the stored array itself, so writes by the caller change this object's version
	     * bytes.
	     */
	    public byte[] jni_get_protocol_ver(){
	       return protocol_ver;  
	    }
	    /**
	     * Stores the reference it is given; the 16-byte buffer built by the constructor is dropped
	     * and the length becomes the caller's.
	     */
	    public void jni_set_protocol_ver(byte[] protocol_ver){
	       this.protocol_ver=protocol_ver;
	    }
	    /**
	     * Replaces the 104-byte reserved array with the caller's array, of whatever length.
	     */
	    public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	
	/**
	 * App-side status: mode starts at OP_MODE_IDLE, session at SESSION_IDLE, and gps gets a fresh
	 * cGPS with its own defaults.
	 */
	public class cAppStatus{
		public int mode;
		public cGPS gps;
		public int session;
		cAppStatus() {
			mode = cAppMode.OP_MODE_IDLE;
			gps = new cGPS();
			session = cAppStatusIdSession.SESSION_IDLE;
		}
		/**
		 * Stores the given cGPS reference; later changes to that object are seen through this one,
		 * and passing null leaves gps null.
		 */
		public void jni_setGPS(cGPS gps){
			this.gps=gps;
		}
	};
	/**
	 * Position values each split into an integer int and a decimal int per axis; the constructor
	 * sets all decimal parts to 0 and the integer parts to fixed non-zero values, and allocates 16
	 * reserved bytes.
	 */
	public class cGPS {
		public int x_decimal;
		public int x_integer;
		public int y_decimal;
		public int y_integer;
		public int z_decimal;
		public int z_integer;
		public byte[] reserved;
		cGPS() {
			reserved = new byte[16];
			x_decimal = 0;
			x_integer = 0xFFFFFF01;
			y_decimal = 0;
			y_integer = 0xFFFFFF01;
			z_decimal = 0;
			z_integer = 0xFEFFFFFF;
		};
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * Three int slots plus 20 reserved bytes; cWifi_Info uses it for int-sized option sets such as
	 * wb, whose constants in cPARA_ID_WB are single bits. The constructor sets value to 0
	 * explicitly; available and visible keep the default 0.
	 */
	public class cBitWise32 {
		public int value;
		public int available;
		public int visible;
		public byte[] reserved;
		 cBitWise32() {
			reserved = new byte[20];
			value = 0;
	}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * 64-bit counterpart of cBitWise32 with 24 reserved bytes; cWifi_Info uses it for mov_size,
	 * color_filter, scene and loop_record, and the int constants of cPARA_ID_SCENE widen to long
	 * when stored.
	 */
	public class cBitWise64 {
		public long value;
		public long available;
		public long visible;
		public byte[] reserved;
		 cBitWise64() {
				reserved = new byte[24];
				value = 0;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	
	/**
	 * Copies len bytes one at a time from src starting at src_pos into dst starting at dst_pos; a
	 * len of 0 or below copies nothing. Indexes are checked only by Java, so an overrun throws
	 * after the earlier bytes are already written. With dst and src the same array and dst_pos
	 * above src_pos, the forward loop overwrites bytes before reading them, so the copied range
	 * repeats early data.
	 */
	public static void CopyBytePacketData(byte[] dst, byte[] src, int dst_pos, int src_pos, int len){
		for (int i=0;i<len;i++){
			dst[i+dst_pos] = src[i+src_pos];	
		}	
	}
	
	/**
	 * Writes jni_src as four bytes, lowest first: 0x12345678 at offset 0 gives 0x78, 0x56, 0x34,
	 * 0x12. The mask after each shift drops sign bits, so -1 gives four 0xFF bytes. Needs jni_off
	 * + 3 within the array.
	 */
	public static void SetIntPacketData(byte[] jni_dst, int jni_off, int jni_src){
			jni_dst[jni_off] = (byte)(jni_src & 0xff);    
			jni_dst[jni_off +1] = (byte)((jni_src >> 8) & 0xff);
			jni_dst[jni_off +2] = (byte)((jni_src >> 16) & 0xff);
			jni_dst[jni_off +3] = (byte)((jni_src >> 24) & 0xff);
	}
	
	/**
	 * Writes jni_cnt ints at a four-byte stride, element i landing at jni_off + 4*i: a count of 2
	 * at offset 8 fills bytes 8 to 15. jni_cnt must not exceed jni_src.length and jni_off +
	 * 4*jni_cnt must not exceed the byte array length.
	 */
	public static void SetIntAryPacketData(byte[] jni_dst, int jni_off, int[] jni_src, int jni_cnt){
		for(int i=0; i<jni_cnt; i++){
			SetIntPacketData(jni_dst, ((jni_off) + 4*i), jni_src[i]);
		}
	}
	
	/**
	 * Inverse of SetIntAryPacketData: reads from the byte array passed as jni_dst and fills the
	 * int array passed as jni_src, element i from offset jni_off + 4*i; the int array must hold at
	 * least jni_cnt entries.
	 */
	public static void RecoverIntAryPacketData(byte[] jni_dst, int jni_off, int[] jni_src, int jni_cnt){
		for(int i=0; i<jni_cnt; i++){
			jni_src[i] = RecoverIntPacketData(jni_dst, ((jni_off) + 4*i));
		}
	}
	
	/**
	 * Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend into
	 * higher bits; the four parts occupy separate bits, so adding them equals OR-ing them. Bytes
	 * 0x78, 0x56, 0x34, 0x12 give 0x12345678; four 0xFF bytes give 0xFF shifted by 24, which
	 * overflows into the sign bit, and the sum is -1, the same int SetIntPacketData wrote.
	 */
	public static int RecoverIntPacketData(byte[] jni_dst, int jni_off){
		return ((jni_dst[jni_off]) & 0x000000FF) + (((jni_dst[jni_off+1]) & 0x000000FF)<<8) + (((jni_dst[jni_off+2]) & 0x000000FF)<<16) + (((jni_dst[jni_off+3]) & 0x000000FF)<<24);
	}
	
	/**
	 * Option list with the current value, up to 30 item slots and a count that starts at 30;
	 * unlike cISO and the other lists, its fields are package-private. The 19 values of cEV_VALUE
	 * fit in the 30 slots.
	 */
	public class cEV {
		public final static int MAX_EV_ITEM_NUM = 30;
	    int value;
		int[] items;
		byte[] reserved;
		int count;
		cEV() {
			items = new int[MAX_EV_ITEM_NUM];
			reserved = new byte[16];
			count = MAX_EV_ITEM_NUM;
		}
		/**
		 * Replaces the items array outright; count is not updated, so keeping count within the new
		 * array's length is the caller's job.
		 */
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * Same list shape as cEV with public fields and 16 slots; count starts at 16, and the 9 values
	 * of cISO_VALUE fit in the slots.
	 */
	public class cISO {
		public final static int MAX_ISO_ITEM_NUM = 16;
		public int count;
		public int value;
		public int[] items;
		public byte[] reserved;
		cISO() {
			items = new int[MAX_ISO_ITEM_NUM];
			reserved = new byte[16];
			count = MAX_ISO_ITEM_NUM;
		}
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * List with 66 slots and count starting at 66; the 51 indexes of cSHUTTER_VALUE (0 to 50) fit
	 * in them.
	 */
	public class cShutter {
		public final static int MAX_SHUTTER_ITEM_NUM = 66;
		public int count;
		public int value;
		public int[] items;
		public byte[] reserved;
		cShutter() {
			items = new int[MAX_SHUTTER_ITEM_NUM];
			reserved = new byte[16];
			count = MAX_SHUTTER_ITEM_NUM;
		}
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
		
	/**
	 * List with 66 slots and count starting at 66; no aperture value constants are defined in this
	 * class.
	 */
	public class cAperture {
		public final static int MAX_APERTURE_ITEM_NUM = 66;
		public int count;
		public int value;
		public int[] items;
		public byte[] reserved;
		cAperture() {
			items = new int[MAX_APERTURE_ITEM_NUM];
			reserved = new byte[16];
			count = MAX_APERTURE_ITEM_NUM;
		}
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * Zoom state; the constructor only allocates 12 reserved bytes, so every int, including type,
	 * starts at 0, which is none of the cPARA_ID_ZOOM_TYPE bits.
	 */
	public class cZoom {
		public int type;
		public int magnification_integer;
		public int magnification_decimal; 
		public int opt_curr_value; 
		public int dig_curr_value; 
		public int opt_step; //step value of optical zoom
		public int dig_step; //step value of digital zoom
		public byte[] reserved;
		cZoom() {
			reserved = new byte[12];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * List with 16 slots and count starting at 16, built the same way as cISO.
	 */
	public class cPeriod_Cap {
		public final static int MAX_PERIOD_CAP_ITEM_NUM = 16;
		public int count;
		public int value;
		public int[] items;
		public byte[] reserved;
		cPeriod_Cap() {
			items = new int[MAX_PERIOD_CAP_ITEM_NUM];
			reserved = new byte[16];
			count = MAX_PERIOD_CAP_ITEM_NUM;
		}
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * List with 16 slots and count starting at 16, built the same way as cISO.
	 */
	public class cTimeElapse {
		public final static int MAX_TIME_LAPSE_ITEM_NUM = 16;
		public int count;
		public int value;
		public int[] items;
		public byte[] reserved;
		cTimeElapse() {
			items = new int[MAX_TIME_LAPSE_ITEM_NUM];
			reserved = new byte[16];
			count = MAX_TIME_LAPSE_ITEM_NUM;
		}
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	/**
	 * Aggregate of every option record; the constructor creates each list and bit-set object so
	 * none is null, while infoID and the plain int options from blink to notify_g_sensor keep the
	 * default 0.
	 */
	public class cWifi_Info {
		int infoID;
		public cEV ev; 
		public cISO iso;
		public cShutter shutter;
		public cAperture aperture;
		public cZoom zoom; 
		public cPeriod_Cap period_cap; 
		public cTimeElapse time_lapse; 
		public cBitWise32 wb;
		public cBitWise32 flash;
		public cBitWise32 cap_size;
		public cBitWise64 mov_size;
		public cBitWise32 img_quality;
		public cBitWise32 fov; 
		public cBitWise64 color_filter;
		public cBitWise64 scene;
		public cBitWise32 cap_mode;
		public cBitWise32 self_cap_mode;
		public cBitWise32 cap_op_mode;
		public cBitWise64 loop_record;
		public int blink;
		public int ascn;
		public int cs_aspectratio;
		public int face_detect;
		public int save_raw; 
		public int animal_cap;
		public int burst_cap;
		public int motion_detect;
		public int unfold_mode;
		public int notify_g_sensor;
		cWifi_Info() {
			ev = new  cEV();
			iso = new  cISO();
			shutter = new  cShutter();
			aperture = new  cAperture();
			zoom = new  cZoom();
			period_cap = new  cPeriod_Cap();
			time_lapse = new cTimeElapse(); 
			wb = new cBitWise32();
			flash = new cBitWise32();
			cap_size = new cBitWise32();
			mov_size = new cBitWise64();
			img_quality = new cBitWise32();
			fov = new cBitWise32();
			color_filter = new cBitWise64();
			scene = new cBitWise64();
			cap_mode = new cBitWise32();
			self_cap_mode = new cBitWise32();
			cap_op_mode = new cBitWise32();
			loop_record = new cBitWise64();
		}
	};
	
	/**
	 * Holds up to 50 file entries as ints plus 16 reserved bytes; its constructor is public,
	 * unlike most holders here.
	 */
	public class cDel_Files {
		int[] files;
		byte[] reserved;
		public cDel_Files() {
			files = new int[50];
			reserved = new byte[16];
		}
		/**
		 * Replaces the 50-slot array with the caller's array of any length.
		 */
		public void jni_set_files(int[] files){
		   	   this.files=files;
		}
		public void jni_set_reserved(byte[] reserved){
		   	   this.reserved=reserved;
		}
	};

	/**
	 * No fields; the public constructor does nothing, so an instance carries no data.
	 */
	public class cRegen_thmscn{
	    
	    public cRegen_thmscn() {	    		
	    }
		
	};
	
	/**
	 * SSID and password buffers of 32 and 64 bytes plus a power-saving list; cmd_type stays 0 and
	 * has no setter, nor does power_saving_time.
	 */
	public class cPrivate_profile{
		public final static int MAX_WIFI_SSID_LENGTH = 32;
		public final static int MAX_WIFI_PASSWORD_LENGTH = 64;
		int cmd_type;
		byte[] ssid;
		byte[] passwd;
		cPower_Saving_Time power_saving_time;
		public cPrivate_profile() {
			ssid = new byte[MAX_WIFI_SSID_LENGTH];
			passwd = new byte[MAX_WIFI_PASSWORD_LENGTH];
			power_saving_time = new  cPower_Saving_Time();
		}
		/**
		 * Stores the caller's array in place of the 32-byte buffer, so MAX_WIFI_SSID_LENGTH no
		 * longer describes its length.
		 */
		public void jni_set_ssid(byte[] ssid){
		   	   this.ssid=ssid;
		}
		public void jni_set_passwd(byte[] passwd){
		   	   this.passwd=passwd;
		}
	};

	/**
	 * Unlike the other option lists, the constructor leaves count at 0, so a new instance reports
	 * no items even though 10 slots exist.
	 */
	public class cPower_Saving_Time{
		public final static int MAX_POWER_SAVING_TIME_ITEM_NUM = 10;
		int count; //item count right now.
		int value;
		int[] items;
		byte[] reserved;
		public cPower_Saving_Time() {
			items = new int[MAX_POWER_SAVING_TIME_ITEM_NUM];
			reserved = new byte[16];
		}
		public void jni_set_items(int[] items){
		   	   this.items=items;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	
	/**
	 * A 65-byte key buffer and 15 reserved bytes, 80 bytes together; both setters replace the
	 * arrays by reference.
	 */
	public class cDynamic_Key{
		public byte[] key;
		public byte[] reserved;
		cDynamic_Key() {
			key = new byte[65];
			reserved = new byte[15];
		}
		public void jni_set_key(byte[] key){
			this.key=key;
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	};
	
	/**
	 * Text tokens that each begin with the prefix dv followed by one word; string matching against
	 * them is case-sensitive, so capFOV and capFOVMask differ only by a suffix and need exact or
	 * longest-first comparison.
	 */
	public class cNotify{
		public final static String DV_STATUS="dv status";
		public final static String DV_FREEPICNUM="dv freePicNum";
		public final static String DV_MAXRECTIME="dv maxRecTime";
		public final static String DV_CAPFOV="dv capFOV";
		public final static String DV_MOVIEFOV="dv movieFOV";
		public final static String DV_CAPFOVMASK="dv capFOVMask";
		public final static String DV_MOVIEFOVMASK="dv movieFOVMask";
		public final static String DV_BATTERY="dv battery";
	};
	
	/**
	 * Result tokens whose middle word matches a command in cCommand, such as dv capSize rslt
	 * against app capSize; DV_HEARTBEAT and DV_HEARTBEAT_RSLT share a prefix, so a prefix test for
	 * the first also matches the second.
	 */
	public class cResponse{
		public final static String DV_HEARTBEAT="dv heartBeat";
		public final static String DV_HEARTBEAT_RSLT="dv heartBeat rslt";
		public final static String DV_QUERY_RSLT="dv query rslt";
		public final static String DV_DATE_RSLT="dv date rslt";
		public final static String DV_CAP_RSLT="dv cap rslt";
		public final static String DV_CHANGEMODE_RSLT="dv changeMode rslt";
		public final static String DV_GPS_RSLT="dv GPS rslt";
		public final static String DV_SETMOVIESIZE_RSLT="dv movieSize rslt";
		public final static String DV_SETCAPSIZE_RSLT="dv capSize rslt";
		public final static String DV_SETMOVIEFOV_RSLT="dv movieFOV rslt";
		public final static String DV_SETCAPFOV_RSLT="dv capFOV rslt";
		public final static String DV_SETMOVIEWB_RSLT="dv movieWB rslt";
		public final static String DV_SETCAPWB_RSLT="dv capWB rslt";
		public final static String DV_SETCAPBURST_RSLT="dv capBurst rslt";
		public final static String DV_RESPONSE="dv ack";
	};
	
	/**
	 * Eleven of the fifteen strings end with a space, so appending a value yields a
	 * space-separated command: APP_CAPSIZE + 5 gives app capSize 5. APP_HEARTBEAT_ACK, APP_QUERY,
	 * APP_NOTIFY_ACK and APP_CAP carry no trailing space.
	 */
	public class cCommand{
		public final static String APP_HEARTBEAT_ACK="app heartBeat 1";
		public final static String APP_QUERY="app query";
		public final static String APP_DATETIME="app date ";
		public final static String APP_NOTIFY_ACK="app ack_sts";
		public final static String APP_CAP="app cap";
		public final static String APP_CHANGEMODE="app changeMode ";
		public final static String APP_SETGPS="app GPS ";
		public final static String APP_RECORD="app record ";
		public final static String APP_MOVIESIZE="app movieSize ";
		public final static String APP_CAPSIZE="app capSize ";
		public final static String APP_MOVIEWB="app movieWB ";
		public final static String APP_CAPWB="app capWB ";
		public final static String APP_MOVIEFOV="app movieFOV ";
		public final static String APP_CAPFOV="app capFOV ";
		public final static String APP_CAPBURST="app capBurst ";
	};
	
	
	/**
	 * Ids fall in blocks: 1001 to 1029, 2001 to 2002, 3001 to 3004, and 9998 to 9999; the cmdid
	 * field of cPacket_Header refers to this set.
	 */
	public class cCommandID{
		public final static int CMD_ID_SEND_APP_STATUS=1001;
		public final static int CMD_ID_GET_DSC_STATUS=1002;
		public final static int CMD_ID_SEND_DATE_TIME=1003;
		public final static int CMD_ID_GET_DSC_PARM=1004;
		public final static int CMD_ID_SET_DSC_PARM=1005;
		public final static int CMD_ID_GET_THUMBNAIL=1006;
		public final static int CMD_ID_CAPTURE=1007;
		public final static int CMD_ID_MOVIE_RECORD=1008;
		public final static int CMD_ID_LIVE_STREAM=1009;
		public final static int CMD_ID_PLAYBACK_MOVIE=1010;
		public final static int CMD_ID_DOWNLOAD_FILE=1011;
		public final static int CMD_ID_CANCEL_DOWNLOAD_FILE=1012;
		public final static int CMD_ID_DEL_FILE=1013;
		public final static int CMD_ID_TOUCH_FOCUS=1014;
		public final static int CMD_ID_SET_LENS=1015;
		public final static int CMD_ID_SET_DSC_CAP_OPERAT_MODE=1016;
		public final static int CMD_ID_NOTIFY_APP_SYSTEM_MSG=1017;
		public final static int CMD_ID_FORMAT_SD=1018;
		public final static int CMD_ID_RESET=1019;
		public final static int CMD_ID_GET_DSC_KEY=1020;
		public final static int CMD_ID_REGEN_THM_SCN=1021;
		public final static int CMD_ID_GET_PRIVATE_PROFILE=1022; 
		public final static int CMD_ID_SET_PRIVATE_PROFILE=1023;
		public final static int CMD_ID_GET_NFC_AAR=1024;
		public final static int CMD_ID_SET_NFC_AAR=1025;
		public final static int CMD_ID_GET_VIDEO_ENC_ATTR=1026;
		public final static int CMD_ID_SET_VIDEO_ENC_ATTR=1027;
		public final static int CMD_ID_START_UPDATE_FW=1028;
		public final static int CMD_ID_GET_UPDATE_FW_INFOR=1029;
		
		public final static int CMD_ID_GET_MOBILE_DEV_NAME=2001;
		public final static int CMD_ID_GET_MOBILE_HEARTBEAT=2002;
		
		public final static int CMD_ID_NOTIFY_DSC_PARA_CHANGE=3001;
		public final static int CMD_ID_NOTIFY_DSC_STATUS=3002;
		public final static int CMD_ID_NOTIFY_DSC_SYSTEM_MSG=3003;
		public final static int CMD_ID_NOTIFY_DSC_NFC_AAR=3004;
		
		public final static int CMD_ID_RESPONSE_ERROR=9998;
		public final static int CMD_ID_MAX=9999;
		
	};
	
	/**
	 * Name buffer of 64 bytes and two 4-byte arrays; each setter stores the caller's array in
	 * place of the default one.
	 */
	public class cAppDev{
		public byte[] name;
		public byte[] ip;
		public byte[] reserve;
		cAppDev() {
			name = new byte[64];
			ip = new byte[4];
			reserve = new byte[4];
		}
		public void jni_set_name(byte[] name){
		   	   this.name=name;
		}
		public void jni_set_ip(byte[] ip){
		   	   this.ip=ip;
		}
		public void jni_set_reserve(byte[] reserve){
		   	   this.reserve=reserve;
	
		}
	}
	
	/**
	 * Two plain ints, both 0 after the empty constructor.
	 */
	public class cAppNotify{
		public int msg;
		public int para;
		cAppNotify(){
			
		}
	}

	/**
	 * Live stream settings defaulting to MOV_FULL_HD_FPS30 and LS_TYPE_MJPEG, with 12 reserved
	 * bytes.
	 */
	public class cLive_Status{
		public long mov_size;
		public int type; //0: closed stream, 1: H264 stream, 2:MJPEG stream
		public byte[] reserved; 
		cLive_Status() {
			mov_size= cMovieSize.MOV_FULL_HD_FPS30;
			type= WifiComPacket.cLIVE_STREAM_TYPE_ID.LS_TYPE_MJPEG;
			reserved = new byte[12];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
		
	}
	
	/**
	 * Sequential modes 1 to 4, not bits; cWifi_Info.unfold_mode starts at 0, which none of them
	 * uses.
	 */
	public class cUnfold_Mode{
		public final static int UNFOLD_MODE_FRONT = 1;
		public final static int UNFOLD_MODE_SEG = 2;
		public final static int UNFOLD_MODE_RING = 3;
		public final static int UNFOLD_MODE_DOME = 4;
	}
	
	/**
	 * Values 0, 1 and 2; 0 is the off state, and the default 0 of cWifi_Info.notify_g_sensor
	 * equals it.
	 */
	public class cNotify_G_Sensor{
		public final static int NOTIFY_G_SENSOR_OFF= 0;
		public final static int NOTIFY_G_SENSOR_ANGLE_ON= 1;
		public final static int NOTIFY_G_SENSOR_ACC_ON= 2;
	}
	
	/**
	 * Three plain ints with no constructor, all 0 when created by cDscStatus.
	 */
	public class cG_Sensor_Acc {
		public int x;
		public int y;
		public int z;
	}
	
	public class cG_Sensor_Angle {
		public int horizontal_angle;
		public int vertical_angle;
		public int height_angle;
	}
	
	/**
	 * Has the same three fields as cG_Sensor_Acc but is a separate type, so one cannot be assigned
	 * to the other.
	 */
	public class cDsc_G_Sensor{
		public int x;
		public int y;
		public int z;
	}
	
	/**
	 * Single bits 1, 2 and 4 typed long to match the 64-bit slots of cBitWise64 used for
	 * loop_record.
	 */
	public class cLoop_Record {
		public final static long LOOP_RECORD_OFF = 1;
		public final static long LOOP_RECORD_5_MIN = 2;
		public final static long LOOP_RECORD_10_MIN = 4;
	};
	
	/**
	 * Byte values 0 and 1; they widen without change when stored in the int burst_cap of
	 * cWifi_Info.
	 */
	public class cPARA_ID_BURST_CAPTURE{
		public final static byte BC_OFF = 0x00;
		public final static byte BC_ON = 0x01;
	}

	/**
	 * For N from 1 to 24, CS_R_NM equals 1 shifted left by N, so CS_R_12M is 0x1000, bit 12;
	 * CS_R_03M takes bit 0. Declarations are in text order, so CS_R_1M appears after CS_R_19M.
	 */
	public class cPARA_ID_CAPTURE_SIZE {
		public final static int CS_R_03M = 0x1;
		public final static int CS_R_10M = 0x400;
		public final static int CS_R_11M = 0x800;
		public final static int CS_R_12M = 0x1000;
		public final static int CS_R_13M = 0x2000;
		public final static int CS_R_14M = 0x4000;
		public final static int CS_R_15M = 0x8000;
		public final static int CS_R_16M = 0x10000;
		public final static int CS_R_17M = 0x20000;
		public final static int CS_R_18M = 0x40000;
		public final static int CS_R_19M = 0x80000;
		public final static int CS_R_1M = 0x2;
		public final static int CS_R_20M = 0x100000;
		public final static int CS_R_21M = 0x200000;
		public final static int CS_R_22M = 0x400000;
		public final static int CS_R_23M = 0x800000;
		public final static int CS_R_24M = 0x1000000;
		public final static int CS_R_2M = 0x4;
		public final static int CS_R_3M = 0x8;
		public final static int CS_R_4M = 0x10;
		public final static int CS_R_5M = 0x20;
		public final static int CS_R_6M = 0x40;
		public final static int CS_R_7M = 0x80;
		public final static int CS_R_8M = 0x100;
		public final static int CS_R_9M = 0x200;
	};
	
	/**
	 * Bit values typed long for the 64-bit color_filter slot; CF_NORMAL is 0 and sets no bit, so
	 * it cannot be tested with AND. Declaration order is not bit order: 0x10 precedes 0x8, and
	 * CF_FISH_EYE fills bit 12 at the end.
	 */
	public class cPARA_ID_COLOR_FILTER {
		public final static long CF_NORMAL = 0;
		public final static long CF_VIVID = 1;
		public final static long CF_BLACK_WHITE = 2;
		public final static long CF_VIGNETTING = 4;
		public final static long CF_DREAMY = 0x10;
		public final static long CF_SALON = 0x8;
		public final static long CF_NEGATIVE = 0x20;
		public final static long CF_RED = 0x40;
		public final static long CF_YELLOW = 0x80;
		public final static long CF_BLUE = 0x100;
		public final static long CF_GREEN = 0x200;
		public final static long CF_SEPIA = 0x400;
		public final static long CF_SKETCH = 0x800;
		public final static long CF_PUNK = 0x2000;
		public final static long CF_REFLECTION = 0x4000;
		public final static long CF_JAPAN = 0x8000;
		public final static long CF_FRENCH = 0x10000;
		public final static long CF_ITALIAN = 0x20000;
		public final static long CF_FISH_EYE = 0x1000;
	};
	/**
	 * Single bits from bit 0 to bit 13 with SCENE_OFF as 0; they are ints stored into the 64-bit
	 * scene slot, where they widen without sign change since none uses bit 31.
	 */
	public class cPARA_ID_SCENE {
		public final static int SCENE_OFF    =0x00000000;
		public final static int SCENE_HANDHELD_NIGHT =0x00000001;
		public final static int SCENE_FACE_BEUTIFIER =0x00000002;
		public final static int SCENE_SPORT  =0x00000004;
		public final static int SCENE_SUNSET =0x00000008;
		public final static int SCENE_FIREWORKS=0x00000010;
		public final static int SCENE_MULTI_EXPOSURE  =0x00000020;
		public final static int SCENE_CHILDREN =0x00000040;
		public final static int SCENE_NIGHT_PORTRAIT=0x00000080;
		public final static int SCENE_PORTRAIT 	=0x00000100;
		public final static int SCENE_LANDSCAPE =0x00000200;
		public final static int SCENE_PANORAMA      =0x00000400;
		public final static int SCENE_CAT_DOG      	=0x00000800;
		public final static int SCENE_SNOW      	=0x00001000;
		public final static int SCENE_PARTY      	=0x00002000;
	};
	/**
	 * TIMER_OFF is 0 and the rest are bits 0 to 2, so off can only be detected by the whole value
	 * being 0.
	 */
	public class cPARA_ID_SELF_CAP_MODE {
		public final static int SELF_CAP_MODE_TIMER_OFF    =0x0;
		public final static int SELF_CAP_MODE_TIMER_2S     =0x1;
		public final static int SELF_CAP_MODE_TIMER_10S    =0x2;
		public final static int SELF_CAP_MODE_SMILE    =0x4;
	};
	
	/**
	 * Single bits, not in numeric order; WB_BKT is 0x80000000, the int sign bit, so it is negative
	 * and widening it to long gives 0xFFFFFFFF80000000, setting bits 31 to 63, while inside
	 * cBitWise32 fields it stays bit 31.
	 */
	public class cPARA_ID_WB { 
		public final static int WB_AUTO    =0x00000001;
		public final static int WB_DAYLIGHT =0x00000002;
		public final static int WB_CLOUDY  =0x00000004;
		public final static int WB_SHADE =0x00000008;
		public final static int WB_CWF=0x00000010;
		public final static int WB_EXD_6500=0x00000020;
		public final static int WB_EXN_5000  =0x00000040;
		public final static int WB_TUNGSTEN =0x00000080;
		public final static int WB_REFERENCE 	=0x00000400;
		public final static int WB_STROBE = 0x00000200;
		public final static int WB_DAYLIGHT_II =0x00000100;
		public final static int WB_CWF_II =0x00000800;
		public final static int WB_TUNGSTEN_II =0x00001000;
		public final static int WB_4500K =0x00008000;
		public final static int WB_CTTABLE  =0x00004000;
		public final static int WB_WATER =0x00002000;
		public final static int WB_CWF_III =0x00020000;
		public final static int WB_TUNGSTEN_III =0x00010000;
		public final static int WB_CUSTOM =0x40000000;
		public final static int WB_BKT=0x80000000;
	};
	/**
	 * Bits 1, 2 and 4, so a hybrid or combined type can be expressed with OR.
	 */
	public class cPARA_ID_ZOOM_TYPE {
		public final static int ZOOM_OPT           = 1;
		public final static int ZOOM_DIG          = 2;
		public final static int ZOOM_HYB          = 4;
	};
	
	/**
	 * Sequential positions 0 to 50, not bits; index order does not follow the number in the name,
	 * as SHUTTER_VAL_1500 is 50 while SHUTTER_VAL_1600 is 2.
	 */
	public class cSHUTTER_VALUE {
		public final static int SHUTTER_VAL_4000 = 0;
		public final static int SHUTTER_VAL_2000 = 1;
		public final static int SHUTTER_VAL_1600 = 2;
		public final static int SHUTTER_VAL_1200 = 3;
		public final static int SHUTTER_VAL_1000 = 4;
		public final static int SHUTTER_VAL_800 = 5;
		public final static int SHUTTER_VAL_600 = 6;
		public final static int SHUTTER_VAL_500 = 7;
		public final static int SHUTTER_VAL_400 = 8;
		public final static int SHUTTER_VAL_320 = 9;
		public final static int SHUTTER_VAL_250 = 10;
		public final static int SHUTTER_VAL_200 = 11;
		public final static int SHUTTER_VAL_160 = 12;
		public final static int SHUTTER_VAL_125 = 13;
		public final static int SHUTTER_VAL_100 = 14;
		public final static int SHUTTER_VAL_80 = 15;
		public final static int SHUTTER_VAL_60 = 16;
		public final static int SHUTTER_VAL_50 = 17;
		public final static int SHUTTER_VAL_40 = 18;
		public final static int SHUTTER_VAL_30 = 19;
		public final static int SHUTTER_VAL_25 = 20;
		public final static int SHUTTER_VAL_20 = 21;
		public final static int SHUTTER_VAL_15 = 22;
		public final static int SHUTTER_VAL_13 = 23;
		public final static int SHUTTER_VAL_10 = 24;
		public final static int SHUTTER_VAL_8 = 25;
		public final static int SHUTTER_VAL_6 = 26;
		public final static int SHUTTER_VAL_5 = 27;
		public final static int SHUTTER_VAL_4 = 28;
		public final static int SHUTTER_VAL_3 = 29;
		public final static int SHUTTER_VAL_2P5 = 30;
		public final static int SHUTTER_VAL_2 = 31;
		public final static int SHUTTER_VAL_1P6 = 32;
		public final static int SHUTTER_VAL_1P3 = 33;
		public final static int SHUTTER_VAL_1S = 34;
		public final static int SHUTTER_VAL_1P3S = 35;
		public final static int SHUTTER_VAL_1P5S = 36;
		public final static int SHUTTER_VAL_2S = 37;
		public final static int SHUTTER_VAL_2P5S = 38;
		public final static int SHUTTER_VAL_3S = 39;
		public final static int SHUTTER_VAL_4S = 40;
		public final static int SHUTTER_VAL_5S = 41;
		public final static int SHUTTER_VAL_6S = 42;
		public final static int SHUTTER_VAL_8S = 43;
		public final static int SHUTTER_VAL_10S = 44;
		public final static int SHUTTER_VAL_13S = 45;
		public final static int SHUTTER_VAL_15S = 46;
		public final static int SHUTTER_VAL_20S = 47;
		public final static int SHUTTER_VAL_25S = 48;
		public final static int SHUTTER_VAL_30S = 49;
		public final static int SHUTTER_VAL_1500 = 50;
	};
	
	/**
	 * Indexes with AUTO at 0 and ISO_VAL_COUNT (9) as the bound; a new cISO value of 0 therefore
	 * equals ISO_VAL_AUTO.
	 */
	public class cISO_VALUE {
		public final static int ISO_VAL_AUTO    =0;
		public final static int ISO_VAL_100    =1;
		public final static int ISO_VAL_200   =2;
		public final static int ISO_VAL_400      =3;
		public final static int ISO_VAL_800      =4;
		public final static int ISO_VAL_1600      =5;
		public final static int ISO_VAL_3200      =6;
		public final static int ISO_VAL_6400      =7;
		public final static int ISO_VAL_12800     =8;
		public final static int ISO_VAL_COUNT     =9;
	};
	
	/**
	 * Nineteen indexes with EV_VALUE_P00 at 9, the midpoint; EV_VALUE_COUNT (19) is the bound, and
	 * a new cEV value of 0 equals EV_VALUE_N30, not P00.
	 */
	public class cEV_VALUE {
		public final static int EV_VALUE_N30       = 0;
		public final static int EV_VALUE_N27       = 1;
		public final static int EV_VALUE_N23       = 2;
		public final static int EV_VALUE_N20       = 3;
		public final static int EV_VALUE_N17       = 4;
		public final static int EV_VALUE_N13       = 5;
		public final static int EV_VALUE_N10       = 6;
		public final static int EV_VALUE_N07       = 7;
		public final static int EV_VALUE_N03       = 8;
		public final static int EV_VALUE_P00       = 9;
		public final static int EV_VALUE_P03       = 10;
		public final static int EV_VALUE_P07       = 11;
		public final static int EV_VALUE_P10       = 12;
		public final static int EV_VALUE_P13       = 13;
		public final static int EV_VALUE_P17       = 14;
		public final static int EV_VALUE_P20       = 15;
		public final static int EV_VALUE_P23       = 16;
		public final static int EV_VALUE_P27       = 17;
		public final static int EV_VALUE_P30       = 18;
		public final static int EV_VALUE_COUNT     = 19;	
	};
	
	/**
	 * Package-private and empty, so Packet stays null until code in this package assigns a cPacket
	 * to it.
	 */
	WifiComPacket(){
	
	}
	
	/**
	 * Two ints for position, an int result and 12 reserved bytes; result starts at 0, which is
	 * neither value defined in cFocus_Result.
	 */
	public class cFocusPos{
		public int x;
		public int y;
		public int result;
		public byte[] reserved;
		cFocusPos() {
			reserved = new byte[12];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
		
	}
	
	/**
	 * Success is 1 and failure is -1, leaving 0 free for a result not yet set.
	 */
	public class cFocus_Result{
		public static final int FOCUS_POS_RESULT_SUCCESS = 1;
		public static final int FOCUS_POS_RESULT_FAIL = -1;
	}
	
	/**
	 * A 32-byte buffer; the setter stores the caller's array of any length.
	 */
	public class cWifi_FW_Version{
		public static final int WIFI_FW_VERSION_SZ = 32;
		public byte[] fw_version;
		public cWifi_FW_Version() {
			fw_version = new byte[WIFI_FW_VERSION_SZ];
		}
		public void jni_set_fw_version(byte[] fw_version){
		   	   this.fw_version=fw_version;
		}
		
	}

	/**
	 * Holds the free size as 32 raw bytes rather than a number, so it must be decoded before any
	 * arithmetic.
	 */
	public class cWifi_SD_Free_Size{
		public static final int WIFI_SD_FREE_SIZE_SZ = 32;
		public byte[] sd_free_size;
		public cWifi_SD_Free_Size() {
			sd_free_size = new byte[WIFI_SD_FREE_SIZE_SZ];
		}

		public void jni_set_sd_free_size(byte[] sd_free_size){
		   	   this.sd_free_size=sd_free_size;
		}
		
	}

	/**
	 * A 256-byte buffer in a package-private field, reachable from outside the package only
	 * through the setter.
	 */
	public class cWifi_FW_FileName{
		public static final int WIFI_FW_FILE_NAME_SZ = 256;
		byte[] fw_file_name;
		public cWifi_FW_FileName() {
			fw_file_name = new byte[WIFI_FW_FILE_NAME_SZ];
		}
		public void jni_set_fw_file_name(byte[] fw_file_name){
		   	   this.fw_file_name=fw_file_name;
		}
		
	}
	
	/**
	 * All fields are package-private; the ints start at 0 and only reserved is allocated, 16
	 * bytes.
	 */
	public class cVideo_ENC_ATTR{
		int stream_type; //H264 or MPEG-jpeg
		int bit_rate;
		int mov_fps;
		byte[] reserved;
		cVideo_ENC_ATTR() {
			reserved = new byte[16];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}

	/**
	 * Starts both coordinates at 50; the fields are package-private and have no setters.
	 */
	public class SetFocus{
		int x;
		int y;
		SetFocus() {
			x = 50;
			y = 50;
		}
	}
	
	/**
	 * An int status and 4 reserved bytes, the same layout as cRecStatus, cSetLens and cAppTime.
	 */
	public class cCapStatus{
		public int status;
		public byte[] reserved;
		cCapStatus() {
			reserved = new byte[4];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}
	
	public class cRecStatus{
		public int status;
		public byte[] reserved;
		cRecStatus() {
			reserved = new byte[4];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}

	public class cSetLens{
		public int status;
		public byte[] reserved;
		cSetLens() {
			reserved = new byte[4];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}
	
	public class cAppTime{
		public int time;
		public byte[] reserved;
		cAppTime() {
			reserved = new byte[4];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}
	
	/**
	 * Eight ints plus 32 reserved bytes, all fields package-private; the public constructor only
	 * allocates reserved, so every int starts at 0.
	 */
	public class cPacket_Header{
		int count; //data count
		int version;
		int cmdid;  //values refer to cCommandID definition
		int index; //index of command request 
		int syn_ack;//REQ_RPLY define
		int len;
		int infoID; //values refer to cInfoID definition
		int element_num;
		byte[] reserved;
		public cPacket_Header(){
			reserved = new byte[32];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}

	/**
	 * Three ints and 12 reserved bytes, with the array declared before the ints; fields are
	 * package-private.
	 */
	public class cPacket_Element_Info{
		byte[] reserved;
		int offset;
		int data_len;
		int infoID;
		public cPacket_Element_Info(){
			reserved = new byte[12];
		}
		public void jni_set_reserved(byte[] reserved){
		       this.reserved=reserved;
		}
	}
	
	/**
	 * An 8-byte marker of four 0xFF bytes then four 0x00 bytes; read with RecoverIntPacketData it
	 * gives -1 at offset 0 and 0 at offset 4.
	 */
	public class cPacket_End{
		byte[] packend;
		public cPacket_End(){
			packend = new byte[]{(byte)0xff, (byte)0xff,(byte)0xff,(byte)0xff,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00};
		}
		/**
		 * Replaces the marker array; since the constructor builds a new array per instance,
		 * changing one instance's marker does not affect another.
		 */
		public void jni_set_packend(byte[] packend){
		       this.packend=packend;
		}
	}

	/**
	 * Groups a header, element info and end marker with native methods over byte buffers; the
	 * empty constructor leaves all three fields null. Each native method needs a loaded native
	 * library that implements it, and a call without one throws UnsatisfiedLinkError.
	 */
	public class cPacket{
		cPacket_Header header;
		cPacket_Element_Info element_info;
		cPacket_End end;
		public native byte[] GetHttpEncryptData(byte[] key, byte[] data);
		public native int GetStructSize_cPacket();
		public native void Native_ByteArrayClear(byte[] jni_dst, int jni_off, int jni_len);
		public native byte[] Native_ByteArrayCopy(byte[] jni_dst,int jni_src,int length);
		public native int Native_GetCmdHeaderLength();
		public native int Native_GetCmdElementInfoLength();
		public native int Native_GetCmdEndLength();
		public native int Native_GetAppWifiProtocolVersion();
		public native int Native_GetDscWifiProtocolVersion();
		public native int Native_CompareWifiProtocolVersion();
		public native int Native_Parse_cPacketHeader(byte[] jni_dst);
		public native int NewGetStruct2Class_cPacket(byte[] data);
		public native byte[] NewGetClass2Struct_cPacket();
		cPacket(){
		}
	}
	
	/**
	 * Public and null after construction; a value must be created as an inner instance, such as
	 * outer.new cPacket(), from within this package because the cPacket constructor is
	 * package-private.
	 */
	public cPacket Packet;
};
