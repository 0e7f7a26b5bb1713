/*
 * Defines the integer codes and enums that name camera device settings, status reports, system
 * notifications, capability flags and model identifiers, grouped into nested holder classes. Most
 * groups are plain int constants rather than enums, so their values can be compared, stored and
 * passed as raw numbers. Most of these groups count up from zero in steps of one and end with an
 * OUT_OF_RANGE, MAX or ID_MAX member equal to the number of codes before it. Other groups reserve
 * -1 for an unknown state, and a few declare members out of numeric order. Nothing here holds
 * state or needs any call order. Every static final int or String with a constant initializer is a
 * compile-time constant that the Java compiler copies into the classes that use it, so after a
 * value changes, those callers must be recompiled before they see it.
 */
package com.ao.sdk;

/**
 * Serves only as a namespace: every member is a static nested class of constants or a nested enum,
 * and it declares no fields, constructors or methods of its own.
 */
public class AoDeviceConstant {
	// ================================ operation mode ================================
	public static class _CST_OP_MODE {
		public static final int	CST_OP_MODE_CAPTURE_AUTO 	= 0;
		public static final int	CST_OP_MODE_CAPTURE_P 		= 1;
		public static final int	CST_OP_MODE_CAPTURE_A 		= 2;
		public static final int	CST_OP_MODE_CAPTURE_S 		= 3;
		public static final int	CST_OP_MODE_CAPTURE_M 		= 4;
		public static final int	CST_OP_MODE_CAPTURE_BEAUTY 	= 5;
		public static final int	CST_OP_MODE_CAPTURE_ASCN 	= 6;

		public static final int	CST_OP_MODE_CAPTURE_EV_BKT	= 7;
		public static final int	CST_OP_MODE_CAPTURE_MULTI	= 8;
		public static final int	CST_OP_MODE_CAPTURE_WDR		= 9;
		public static final int	CST_OP_MODE_CAPTURE_HDR		= 10;

		public static final int	CST_OP_MODE_CAPTURE_CONT_FAST	= 11;
		public static final int	CST_OP_MODE_CAPTURE_CONT		= 12;

		
		// record
		public static final int	CST_OP_MODE_MOVIE					= 13;  
		/**
		 * The four movie codes 13 to 16 form one contiguous run, so mode >= 13 && mode <= 16
		 * matches exactly CST_OP_MODE_MOVIE, loop record, movie time lapse and high speed.
		 */
		public static final int	CST_OP_MODE_MOVIE_LOOP_RECORD		= 14; 
		public static final int CST_OP_MODE_MOVIE_TIME_LAPSE		= 15;
		public static final int CST_OP_MODE_MOVIE_HISPEED			= 16; 
		
		
		public static final int CST_OP_MODE_PANORAMA				= 17; 
		public static final int CST_OP_MODE_CAPTURE_TIME_LAPSE		= 18;  
		


		/**
		 * 19 is one past the highest mode, so 0 <= mode < CST_OP_MODE_OUT_OF_RANGE accepts all 19
		 * modes. Give a new mode a number below this value and raise this value by one, or the
		 * bound will reject the new mode or admit an unused number.
		 */
		public static final int	CST_OP_MODE_OUT_OF_RANGE 	= 19;
	}
	
	// ================================ zoom type ================================
	public enum _CST_ZOOM_TYPE {
		CST_ZOOM_NONE,	// No zoom supported
		CST_ZOOM_OPT,	// Optical zoom
		CST_ZOOM_DIG,	// Digital zoom
		CST_ZOOM_HYB	// Hybrid zoom (OPT + DIG)
	}

	/**
	 * Two-state switch values: 0 for off and 1 for on. A boolean b maps to a code as b ? CST_ON :
	 * CST_OFF, and a code c maps back to a boolean as c == CST_ON.
	 */
	public static class _CST_TOGGLE {
		public static final int CST_OFF 	= 0;
		public static final int CST_ON 	= 1;
	}
	
	// ================================ Capture ratio ================================
	public static class _CST_ASPECT_RATIO {
		public static final int CST_ASPECTRATIO_4_3  = 0;
		public static final int CST_ASPECTRATIO_3_2  = 1;
		public static final int CST_ASPECTRATIO_16_9 = 2;
		public static final int CST_ASPECTRATIO_1_1  = 3;
		public static final int CST_ASPECTRATIO_5_3  = 4;
		public static final int CST_ASPECTRATIO_2_1  = 5;
		public static final int CST_ASPECTRATIO_OUT_OF_RANGE 	= 6;
	}
	
	// ================================ file search type ================================
	
	public static class _CST_PLAYBACK_MODE {
		public static final int CST_PLAYBACK_MODE_ALL = 0;
		public static final int CST_PLAYBACK_MODE_MOVIE = 1;
		public static final int CST_PLAYBACK_MODE_PHOTO = 2;
	}


	// ================================ shutter value ================================
	public static class _CST_SHUTTER {
		public static final int CST_SHUTTER_4000 	= 0;
		public static final int CST_SHUTTER_2000 	= 1;
		public static final int CST_SHUTTER_1600 	= 2;
		public static final int CST_SHUTTER_1200 	= 3;
		public static final int CST_SHUTTER_1000 	= 4;
		public static final int CST_SHUTTER_800 	= 5;
		public static final int CST_SHUTTER_600 	= 6;
		public static final int CST_SHUTTER_500 	= 7;
		public static final int CST_SHUTTER_400 	= 8;
		public static final int CST_SHUTTER_320 	= 9;
		public static final int CST_SHUTTER_250 	= 10;
		public static final int CST_SHUTTER_200 	= 11;
		public static final int CST_SHUTTER_160 	= 12;
		public static final int CST_SHUTTER_125 	= 13;
		public static final int CST_SHUTTER_100 	= 14;
		public static final int CST_SHUTTER_80 	= 15;
		public static final int CST_SHUTTER_60 	= 16;
		public static final int CST_SHUTTER_50 	= 17;
		public static final int CST_SHUTTER_40 	= 18;
		public static final int CST_SHUTTER_30 	= 19;
		public static final int CST_SHUTTER_25 	= 20;
		public static final int CST_SHUTTER_20 	= 21;
		public static final int CST_SHUTTER_15 	= 22;
		public static final int CST_SHUTTER_13 	= 23;
		public static final int CST_SHUTTER_10 	= 24;
		public static final int CST_SHUTTER_8 	= 25;
		public static final int CST_SHUTTER_6 	= 26;
		public static final int CST_SHUTTER_5 	= 27;
		public static final int CST_SHUTTER_4 	= 28;
		public static final int CST_SHUTTER_3 	= 29;
		public static final int CST_SHUTTER_2P5 	= 30;
		public static final int CST_SHUTTER_2 	= 31;
		public static final int CST_SHUTTER_1P6 	= 32;
		public static final int CST_SHUTTER_1P3 	= 33;
		/**
		 * CST_SHUTTER_1S at 34 opens the S-suffixed run. That run uses P for a decimal point in
		 * the same way as the names before it: 1P3S is 35 and 2P5S is 38.
		 */
		public static final int CST_SHUTTER_1S 	= 34;
		public static final int CST_SHUTTER_1P3S 	= 35;
		public static final int CST_SHUTTER_1P5S 	= 36;
		public static final int CST_SHUTTER_2S 	= 37;
		public static final int CST_SHUTTER_2P5S = 38;
		public static final int CST_SHUTTER_3S 	= 39;
		public static final int CST_SHUTTER_4S 	= 40;
		public static final int CST_SHUTTER_5S 	= 41;
		public static final int CST_SHUTTER_6S 	= 42;
		public static final int CST_SHUTTER_8S 	= 43;
		public static final int CST_SHUTTER_10S 	= 44;
		public static final int CST_SHUTTER_13S 	= 45;
		public static final int CST_SHUTTER_15S 	= 46;
		public static final int CST_SHUTTER_20S 	= 47;
		public static final int CST_SHUTTER_25S 	= 48;
		public static final int CST_SHUTTER_30S 	= 49;
		/**
		 * CST_SHUTTER_1500 is 50 and is listed after 30S. By the number in its name it would fall
		 * between 1600 (2) and 1200 (3). Code that treats values 0 to 49 as an ordered scale never
		 * meets it, and a walk from 2 to 3 skips it.
		 */
		public static final int CST_SHUTTER_1500 = 50;
		/**
		 * 51 is one past the highest code, including CST_SHUTTER_1500, so 0 <= v < 51 accepts all
		 * 51 shutter codes.
		 */
		public static final int CST_SHUTTER_OUT_OF_RANGE 	= 51;
	}
	// ================================ iso value ================================
	public static class _CST_ISO {
		public static final int CST_ISO_AUTO = 0;
		public static final int CST_ISO_100 = 1;
		public static final int CST_ISO_200 = 2;
		public static final int CST_ISO_400 = 3;
		public static final int CST_ISO_800 = 4;
		public static final int CST_ISO_1600 = 5;
		public static final int CST_ISO_3200 = 6;
		public static final int CST_ISO_6400 = 7;
		public static final int CST_ISO_12800 = 8;
		public static final int CST_ISO_OUT_OF_RANGE 	= 9;
	}
	// ================================ ev comp value ================================
	public static class _CST_EV {
		public static final int CST_EV_N30 = 0;
		public static final int CST_EV_N29 = 1;
		public static final int CST_EV_N28 = 2;
		public static final int CST_EV_N27 = 3;
		public static final int CST_EV_N26 = 4;
		public static final int CST_EV_N25 = 5;
		public static final int CST_EV_N24 = 6;
		public static final int CST_EV_N23 = 7;
		public static final int CST_EV_N22 = 8;
		public static final int CST_EV_N21 = 9;
		public static final int CST_EV_N20 = 10;
		public static final int CST_EV_N19 = 11;
		public static final int CST_EV_N18 = 12;
		public static final int CST_EV_N17 = 13;
		public static final int CST_EV_N16 = 14;
		public static final int CST_EV_N15 = 15;
		public static final int CST_EV_N14 = 16;
		public static final int CST_EV_N13 = 17;
		public static final int CST_EV_N12 = 18;
		public static final int CST_EV_N11 = 19;
		public static final int CST_EV_N10 = 20;
		public static final int CST_EV_N09 = 21;
		public static final int CST_EV_N08 = 22;
		public static final int CST_EV_N07 = 23;
		public static final int CST_EV_N06 = 24;
		public static final int CST_EV_N05 = 25;
		public static final int CST_EV_N04 = 26;
		public static final int CST_EV_N03 = 27;
		public static final int CST_EV_N02 = 28;
		public static final int CST_EV_N01 = 29;
		/**
		 * CST_EV_P00 at 30 is the midpoint of the 61 codes, with 30 below it and 30 above it.
		 */
		public static final int CST_EV_P00 = 30;
		public static final int CST_EV_P01 = 31;
		public static final int CST_EV_P02 = 32;
		public static final int CST_EV_P03 = 33;
		public static final int CST_EV_P04 = 34;
		public static final int CST_EV_P05 = 35;
		public static final int CST_EV_P06 = 36;
		public static final int CST_EV_P07 = 37;
		public static final int CST_EV_P08 = 38;
		public static final int CST_EV_P09 = 39;
		public static final int CST_EV_P10 = 40;
		public static final int CST_EV_P11 = 41;
		public static final int CST_EV_P12 = 42;
		public static final int CST_EV_P13 = 43;
		public static final int CST_EV_P14 = 44;
		public static final int CST_EV_P15 = 45;
		public static final int CST_EV_P16 = 46;
		public static final int CST_EV_P17 = 47;
		public static final int CST_EV_P18 = 48;
		public static final int CST_EV_P19 = 49;
		public static final int CST_EV_P20 = 50;
		public static final int CST_EV_P21 = 51;
		public static final int CST_EV_P22 = 52;
		public static final int CST_EV_P23 = 53;
		public static final int CST_EV_P24 = 54;
		public static final int CST_EV_P25 = 55;
		public static final int CST_EV_P26 = 56;
		public static final int CST_EV_P27 = 57;
		public static final int CST_EV_P28 = 58;
		public static final int CST_EV_P29 = 59;
		public static final int CST_EV_P30 = 60;
		/**
		 * 61 codes run from 0 to 60, so the bound is 61. Any step beyond plus or minus 30 would
		 * need new codes and a higher sentinel.
		 */
		public static final int CST_EV_OUT_OF_RANGE 	= 61;
	}
	// ================================ movie size ================================
	public static class _CST_MOV_SIZE {
		public static final int CST_MOV_QVGA_P15 = 0;
		public static final int CST_MOV_QVGA_P30 = 1;
		public static final int CST_MOV_QVGA_P60 = 2;
		public static final int CST_MOV_QVGA_P120 = 3;
		public static final int CST_MOV_QVGA_P240 = 4;
		public static final int CST_MOV_VGA_P15 = 5;
		public static final int CST_MOV_VGA_P30 = 6;
		public static final int CST_MOV_VGA_P60 = 7;
		public static final int CST_MOV_VGA_P120 = 8;
		public static final int CST_MOV_VGA_P240 = 9;
		public static final int CST_MOV_1280x960_P30 = 10;
		public static final int CST_MOV_1280x960_P50 = 11;
		public static final int CST_MOV_1280x960_P60 = 12;
		public static final int CST_MOV_FULL_HD_4_3_P15 = 13;
		public static final int CST_MOV_FULL_HD_4_3_P30 = 14;
		public static final int CST_MOV_FULL_HD_4_3_P60 = 15;
		public static final int CST_MOV_FULL_HD_4_3_P120 = 16;
		public static final int CST_MOV_HVGAW_P15 = 17;
		public static final int CST_MOV_HVGAW_P30 = 18;
		public static final int CST_MOV_HVGAW_P60 = 19;
		public static final int CST_MOV_HVGAW_P120 = 20;
		public static final int CST_MOV_WGA_P15 = 21;
		public static final int CST_MOV_WGA_P30 = 22;
		public static final int CST_MOV_WGA_P60 = 23;
		public static final int CST_MOV_WGA_P120 = 24;
		public static final int CST_MOV_WGA_P240 = 25;
		public static final int CST_MOV_SD_P15 = 26;
		public static final int CST_MOV_SD_P30 = 27;
		public static final int CST_MOV_SD_P60 = 28;
		public static final int CST_MOV_SD_P120 = 29;
		public static final int CST_MOV_HD_P15 = 30;
		public static final int CST_MOV_HD_P30 = 31;
		public static final int CST_MOV_HD_P60 = 32;
		public static final int CST_MOV_HD_P120 = 33;
		public static final int CST_MOV_FULL_HD_16_9_P15 = 34;
		public static final int CST_MOV_FULL_HD_16_9_P30 = 35;
		public static final int CST_MOV_FULL_HD_16_9_P60 = 36;
		public static final int CST_MOV_FULL_HD_16_9_P120 = 37;
		public static final int CST_MOV_720x720_P120 = 38;
		public static final int CST_MOV_1072x1072_P30 = 39;
		public static final int CST_MOV_1072x1072_P60 = 40;
		public static final int CST_MOV_1440x1440_P30 = 41;
		public static final int CST_MOV_1440x1440_P60 = 42;
		public static final int CST_MOV_2048x2048_P30 = 43;
		public static final int CST_MOV_2880x2880_P30 = 44;
		public static final int CST_MOV_2K_P30 = 45;
		public static final int CST_MOV_4K_P30 = 46;
		/**
		 * The UHD, QHD and combined FHD entries at 47 to 49 each have a single frame rate, unlike
		 * the multi-rate groups before them.
		 */
		public static final int CST_MOV_UHD_P24 = 47;
		public static final int CST_MOV_QHD_P30 = 48;
		public static final int CST_MOV_FHD_P30_PLUS_FHD_P30 = 49;
		public static final int CST_MOV_3840x1920_FPS15_ER = 50;
		public static final int CST_MOV_3840x1920_FPS24_DG = 51;
		public static final int CST_MOV_1920x960_FPS30_ER = 52;
		public static final int CST_MOV_1280x640_FPS120_ER = 53;
		public static final int CST_MOV_2880x2880_FPS24 = 54;
		
		/**
		 * CST_MOV_1920x1920_FPS30 at 55 is the last real size. 2880x2880 appears twice, at 44
		 * (P30) and 54 (FPS24), so a search by resolution alone can match either code.
		 */
		public static final int CST_MOV_1920x1920_FPS30 = 55;
		/**
		 * 56 codes run from 0 to 55, so 56 is the exclusive bound for a movie size check.
		 */
		public static final int CST_MOV_SIZE_OUT_OF_RANGE 	= 56;
		
	}
	// ================================ capture size ================================
	public static class _CST_CAP_SIZE {
		public static final int CST_CAP_03M = 0;
		public static final int CST_CAP_1M = 1;
		public static final int CST_CAP_2M = 2;
		public static final int CST_CAP_3M = 3;
		public static final int CST_CAP_4M = 4;
		public static final int CST_CAP_5M = 5;
		public static final int CST_CAP_6M = 6;
		public static final int CST_CAP_7M = 7;
		public static final int CST_CAP_8M = 8;
		public static final int CST_CAP_9M = 9;
		public static final int CST_CAP_10M = 10;
		public static final int CST_CAP_11M = 11;
		public static final int CST_CAP_12M = 12;
		public static final int CST_CAP_13M = 13;
		public static final int CST_CAP_14M = 14;
		public static final int CST_CAP_15M = 15;
		public static final int CST_CAP_16M = 16;
		public static final int CST_CAP_17M = 17;
		public static final int CST_CAP_18M = 18;
		public static final int CST_CAP_19M = 19;
		public static final int CST_CAP_20M = 20;
		public static final int CST_CAP_21M = 21;
		public static final int CST_CAP_22M = 22;
		public static final int CST_CAP_23M = 23;
		public static final int CST_CAP_24M = 24;
		public static final int CST_CAP_25M = 25;
		public static final int CST_CAP_26M = 26;
		public static final int CST_CAP_27M = 27;
		/**
		 * The two EQ variants repeat the numbers 15 and 27 from earlier names but take 28 and 29.
		 * The rule that the value equals the number in the name stops here: CST_CAP_15M is 15,
		 * while CST_CAP_15M_EQ is 28.
		 */
		public static final int CST_CAP_15M_EQ = 28;
		public static final int CST_CAP_27M_EQ = 29;
		
		
		/**
		 * 30 codes run from 0 to 29, so 30 is the exclusive bound.
		 */
		public static final int CST_CAP_OUT_OF_RANGE = 30;
	}
	// ================================ Flash  ================================
	public static class _CST_FLASH {
		public static final int CST_FLASH_OFF = 0;
		public static final int CST_FLASH_AUTO = 1;
		public static final int CST_FLASH_ON = 2;
		public static final int CST_FLASH_SLOW = 3;
		public static final int CST_FLASH_REDSLOW = 4;
		public static final int CST_FLASH_REDEYE = 5;
		public static final int CST_FLASH_REAR = 6;
		public static final int CST_FLASH_REDEYE_REAR = 7;
		public static final int CST_FLASH_FRONT = 8;
		public static final int CST_FLASH_REDEYE_FRONT = 9;
		
		/**
		 * CST_FLASH_NOT_SUPPORT is 10, below the sentinel 11. A check such as v <
		 * CST_FLASH_OUT_OF_RANGE accepts it, so telling a usable mode from this marker needs a
		 * separate comparison.
		 */
		public static final int CST_FLASH_NOT_SUPPORT = 10;
		
		public static final int CST_FLASH_OUT_OF_RANGE = 11;
	};
	// ================================ WB  ================================
	public static class _CST_WB {
		public static final int CST_WB_AUTO = 0;
		public static final int CST_WB_DAYLIGHT = 1;
		public static final int CST_WB_CLOUDY = 2;
		public static final int CST_WB_SHADE = 3;
		public static final int CST_WB_CWF = 4;
		public static final int CST_WB_EXD_6500 = 5;
		public static final int CST_WB_EXN_5000 = 6;
		public static final int CST_WB_TUNGSTEN = 7;
		public static final int CST_WB_DAYLIGHT_II = 8;
		public static final int CST_WB_STROBE = 9;
		public static final int CST_WB_REFERENCE = 10;
		public static final int CST_WB_CWF_II = 11;
		public static final int CST_WB_TUNGSTEN_II = 12;
		public static final int CST_WB_WATER = 13;
		public static final int CST_WB_CTTABLE = 14;
		public static final int CST_WB_4500K = 15;
		public static final int CST_WB_TUNGSTEN_III = 16;
		public static final int CST_WB_CWF_III = 17;
		public static final int CST_WB_CUSTOM = 18;
		/**
		 * CST_WB_BKT at 19 is the highest real code, so the sentinel CST_WB_OUT_OF_RANGE is
		 * exactly one above it.
		 */
		public static final int CST_WB_BKT = 19;
		public static final int CST_WB_OUT_OF_RANGE = 20;
	}
	
	// ================================ Self capture mode  ================================
	public static class _CST_CAP_SELFTIMER {
		public static final int CST_CAP_SELFTIMER_OFF = 0;
		public static final int CST_CAP_SELFTIMER_2S = 1;
		public static final int CST_CAP_SELFTIMER_10S = 2;
		public static final int CST_CAP_SELFTIMER_SMILE = 3;
		public static final int CST_CAP_SELFTIMER_OUT_OF_RANGE = 4;
	}
	
	// ================================ capture shot mode  ================================
	public static class _CST_CAP_SHOT_MODE {
		public static final int CST_CAP_SHOT_CONT_SHOT_OFF = 0;
		public static final int CST_CAP_SHOT_LAST_3 = 1;
		public static final int CST_CAP_SHOT_LAST_4 = 2;
		public static final int CST_CAP_SHOT_LAST_5 = 3;
		public static final int CST_CAP_SHOT_FIRST_3 = 4;
		public static final int CST_CAP_SHOT_FIRST_4 = 5;
		public static final int CST_CAP_SHOT_FIRST_5 = 6;
		public static final int CST_CAP_SHOT_FIRST_10 = 7;
		public static final int CST_CAP_SHOT_NO_LIMIT = 8;
		public static final int CST_CAP_SHOT_HIGH_SPEED = 9;
		public static final int CST_CAP_SHOT_SUPER_HIGH_SPEED = 10;
		public static final int CST_CAP_SHOT_FIRST_3_HDR = 11;
		public static final int CST_CAP_SHOT_FIRST_N_HDR_PRO = 12;
		public static final int CST_CAP_SHOT_FIRST_4_PHOTO_SOLID = 13;
		public static final int CST_CAP_SHOT_FIRST_6_MULTI_EXP = 14;
		public static final int CST_CAP_SHOT_FIRST_3_AE_BRACKET = 15;
		public static final int CST_CAP_SHOT_PERIOD = 16;
		public static final int CST_CAP_SHOT_OUT_OF_RANGE = 17;
	}
	
		/**
		 * Only two results exist, -1 for fail and 1 for success, and 0 matches neither. A sign
		 * test sorts the two results, while an equality test is needed to reject 0 or any other
		 * number.
		 */
		public static class _CST_FOCUS_RESULT{
			public static final int CST_RESULT_FAIL = -1;
			public static final int CST_RESULT_SUCCESS = 1;
			
		}
		
		/**
		 * Two ordinals: AO_DSC_CAMERA is 0 and AO_SMART_DEVICE is 1, following declaration order.
		 */
		public enum _CST_PLAYBACK_SELECT_DEVICE{
			AO_DSC_CAMERA,
			AO_SMART_DEVICE
		}
		
		/**
		 * CST_LANG_PO is declared before CST_LANG_ES but has value 3, while ES has 2. Declaration
		 * order is therefore not numeric order, though the values 0 through 9 are each used once.
		 * CST_LANG_ID_MAX at 10 is the count and the exclusive bound.
		 */
		public static class _CST_LANGUAGE{
			public static final int CST_LANG_EN = 0;
			public static final int CST_LANG_FR = 1;
			public static final int CST_LANG_PO = 3;
			public static final int CST_LANG_ES = 2;
			public static final int CST_LANG_DE = 4;
			public static final int CST_LANG_IT = 5;
			public static final int CST_LANG_SC = 6;
			public static final int CST_LANG_TC = 7;
			public static final int CST_LANG_RU = 8;
			public static final int CST_LANG_JP = 9;
			public static final int CST_LANG_ID_MAX = 10;
		}
		
		/**
		 * From 1 through 10, the value equals the number of minutes in the name, and 0 means off.
		 * For example, CST_WIFISAVING_5MIN is 5. The bound member is spelled
		 * CST_WIFISAVINGF_SETTING_MAX and holds 11.
		 */
		public static class _CST_WIFISAVING{
			public static final int CST_WIFISAVING_OFF = 0;
			public static final int CST_WIFISAVING_1MIN = 1;
			public static final int CST_WIFISAVING_2MIN = 2;
			public static final int CST_WIFISAVING_3MIN = 3;
			public static final int CST_WIFISAVING_4MIN = 4;
			public static final int CST_WIFISAVING_5MIN = 5;
			public static final int CST_WIFISAVING_6MIN = 6;
			public static final int CST_WIFISAVING_7MIN = 7;
			public static final int CST_WIFISAVING_8MIN = 8;
			public static final int CST_WIFISAVING_9MIN = 9;
			public static final int CST_WIFISAVING_10MIN = 10;
			public static final int CST_WIFISAVINGF_SETTING_MAX = 11;
		}
		
		/**
		 * Uses the same layout as the Wi-Fi saving group: 0 for off, values 1 through 10 equal to
		 * the minutes in the name, and 11 as CST_POWEROFF_SETTING_MAX.
		 */
		public static class _CST_POWEROFF{
			public static final int CST_POWEROFF_OFF = 0;
			public static final int CST_POWEROFF_1MIN = 1;
			public static final int CST_POWEROFF_2MIN = 2;
			public static final int CST_POWEROFF_3MIN = 3;
			public static final int CST_POWEROFF_4MIN = 4;
			public static final int CST_POWEROFF_5MIN = 5;
			public static final int CST_POWEROFF_6MIN = 6;
			public static final int CST_POWEROFF_7MIN = 7;
			public static final int CST_POWEROFF_8MIN = 8;
			public static final int CST_POWEROFF_9MIN = 9;
			public static final int CST_POWEROFF_10MIN = 10;
			public static final int CST_POWEROFF_SETTING_MAX = 11;
		}
		
		/**
		 * Sensitivity codes rise from off (0) through low, medium and high (3).
		 * CST_GSENSOR_SEN_ID_MAX at 4 is the count and the exclusive bound.
		 */
		public static class _CST_GSENSOR_SEN{
			public static final int CST_GSENSOR_SEN_OFF = 0;
			public static final int CST_GSENSOR_SEN_LOW = 1;
			public static final int CST_GSENSOR_SEN_MED = 2;
			public static final int CST_GSENSOR_SEN_HIGH = 3;
			public static final int CST_GSENSOR_SEN_ID_MAX = 4;
		}
		
		/**
		 * Three download variants numbered 0 to 2 in the order thumbnail, screennail, original.
		 * There is no sentinel, so the inclusive maximum is CST_DOWNLOAD_IMG_TYPE_ORIGINAL.
		 */
		public static class _CST_DOWNLOAD_IMAGE_TYPE{
			/*thumbnail quality*/
			public static final int CST_DOWNLOAD_IMG_TYPE_THUMBNAIL = 0; 
			/*screenNail*/
			public static final int CST_DOWNLOAD_IMG_TYPE_SCREENNAIL = 1;
			/*origin quality*/
			public static final int CST_DOWNLOAD_IMG_TYPE_ORIGINAL = 2;
		}
		
		/**
		 * The value times 90 gives the number of degrees in the name. For example,
		 * CST_DEVICE_ORIENTATION_270 is 3, and 3 x 90 = 270. The value modulo 4 therefore stays
		 * within the four positions after a quarter-turn step.
		 */
		public static class _CST_DEVICE_ORIENTATION_TYPE{
			/*normal position*/
			public static final int CST_DEVICE_ORIENTATION_0 = 0;
			/*clockwise*/
			public static final int CST_DEVICE_ORIENTATION_90 = 1;
			/*clockwise*/
			public static final int CST_DEVICE_ORIENTATION_180 = 2;
			/*clockwise*/
			public static final int CST_DEVICE_ORIENTATION_270 = 3;
		}
		
		/**
		 * SD is 0 and NAND is 1. No storage is 2, and its name, CST_STORAGE_NONE, drops the _TYPE
		 * part that the other two carry.
		 */
		public static class _CST_STORAGE_TYPE {
			public static final int CST_STORAGE_TYPE_SD = 0;
			public static final int CST_STORAGE_TYPE_NAND = 1;
			public static final int CST_STORAGE_NONE = 2;
			
		}
		
		/**
		 * Four power states: discharging 0, charging 1, charge finished 2, and powered directly 3.
		 * There is no sentinel member.
		 */
		public static class _CST_BATTERY_CHARGE_MODE {
			public static final int CST_BATTERY_DISCHARGE = 0;
			public static final int CST_BATTERY_CHARGING = 1;
			public static final int CST_BATTERY_CHARGE_FINISH = 2;
			public static final int CST_DIRECTLY_POWER_SUPPLY = 3;
		}
		
		/**
		 * Levels rise from empty (0) to full (4), so a larger code always names a higher level.
		 * That allows comparisons such as level <= CST_BATTERY_LEVEL_LOW.
		 */
		public static class _CST_BATTERY_LEVEL {
			public static final int CST_BATTERY_LEVEL_EMPTY = 0;
			public static final int CST_BATTERY_LEVEL_LOW = 1;
			public static final int CST_BATTERY_LEVEL_MEDIUM = 2;
			public static final int CST_BATTERY_LEVEL_HIGH = 3;
			public static final int CST_BATTERY_LEVEL_FULL = 4;
		}
		
		/**
		 * Selects what a credentials command carries: both values (0), the network name only (1)
		 * or the password only (2).
		 */
		public static class _CST_SSID_PWD_CMD_TYPE {
			public static final int CST_CMD_SSID_AND_PWD = 0;
			public static final int CST_CMD_SSID_ONLY = 1;
			public static final int CST_CMD_PWD_ONLY = 2;
		}
		
		/**
		 * Values below zero mark failure, refusal or lack of support. Zero is success, and values
		 * above zero are busy, in-progress and ready states. A check such as code < 0 groups the
		 * three negative results, and -3 through -8 are unused.
		 */
		public static class _CST_ACK_CODE {
			/*相机处于联网模式，无法进行连续拍摄或视频的录制操作*/
			public static final int CST_ACK_SESSION_REFUSED = -9;
			
			public static final int CST_ACK_NOTSUPPORT = -2;
			
			public static final int CST_ACK_FAIL = -1;
			
			public static final int CST_ACK_SUCCESS = 0;
			
			public static final int CST_ACK_BUSY = 1;
			
			public static final int CST_ACK_IN_PROGRESS = 2;
			
			public static final int CST_ACK_READY = 3;
		}

		
		/**
		 * NTSC is 0 and PAL is 1. CST_TVFORMAT_MAX at 2 is the count and the exclusive bound.
		 */
		public static class _CST_TVFORMAT{
			public static final int CST_TVFORMAT_NTSC = 0;
			public static final int CST_TVFORMAT_PAL = 1;
			public static final int CST_TVFORMAT_MAX = 2;
		}
		
		/**
		 * Off is 0, angle notification 1 and acceleration notification 2, with 3 as the bound.
		 */
		public static class _CST_NOTIFY_G_SENSOR{
			public static final int CST_NOTIFY_G_SENSOR_OFF = 0;
			public static final int CST_NOTIFY_G_SENSOR_ANGLE_ON = 1;
			public static final int CST_NOTIFY_G_SENSOR_ACC_ON = 2;
			public static final int CST_NOTIFY_G_SENSOR_OUT_OF_RANGE = 3;
			
		}
		
		/**
		 * Thirteen unfold modes take 0 through 12, and the four VR modes are the contiguous run 9
		 * to 12. These values are a separate scheme from _CST_UNFOLD_TYPE: for example, 2 is ring
		 * here but equirectangular there.
		 */
		public static class _CST_UNFOLD_MODE {
			public static final int CST_UNFOLD_MODE_FRONT			= 0;
			public static final int CST_UNFOLD_MODE_SEG			= 1;
			public static final int CST_UNFOLD_MODE_RING			= 2;
			public static final int CST_UNFOLD_MODE_DOME			= 3;
			public static final int CST_UNFOLD_MODE_PANORAMA		= 4;
			public static final int CST_UNFOLD_MODE_INDOME		= 5;
			public static final int CST_UNFOLD_MODE_QUAD			= 6;
			public static final int CST_UNFOLD_MODE_HALFEQRECT	= 7;
			public static final int CST_UNFOLD_MODE_HALFEQRECT2  = 8;
			public static final int CST_UNFOLD_MODE_VR_EQRECT	= 9;
			public static final int CST_UNFOLD_MODE_VR_FISHEYE	= 10;
			public static final int CST_UNFOLD_MODE_VR_PLANET	= 11;
			public static final int CST_UNFOLD_MODE_VR_MAGIC		= 12;
			public static final int CST_UNFOLD_MODE_OUT_OF_RANGE = 13;
		}

		
		/**
		 * From 1 through 10, the value equals the minutes in the name, and 0 means off;
		 * CST_LOOP_RECORD_7_MIN, for example, is 7. 11 is the bound.
		 */
		public static class _CST_LOOP_RECORD_TIME{
			public static final int CST_LOOP_RECORD_OFF 	= 0;
			public static final int CST_LOOP_RECORD_1_MIN 	= 1;
			public static final int CST_LOOP_RECORD_2_MIN 	= 2;
			public static final int CST_LOOP_RECORD_3_MIN 	= 3;
			public static final int CST_LOOP_RECORD_4_MIN 	= 4;
			public static final int CST_LOOP_RECORD_5_MIN 	= 5;
			public static final int CST_LOOP_RECORD_6_MIN 	= 6;
			public static final int CST_LOOP_RECORD_7_MIN 	= 7;
			public static final int CST_LOOP_RECORD_8_MIN 	= 8;
			public static final int CST_LOOP_RECORD_9_MIN 	= 9;
			public static final int CST_LOOP_RECORD_10_MIN 	= 10;
			public static final int CST_LOOP_RECORD_OUT_OF_RANGE 	= 11;
		}

		
		/**
		 * Thirty-one scene codes take 0 through 30, with 31 as the bound. Several trailing
		 * comments here continue on the next line, so the word Mode or Scene on a line of its own
		 * belongs to the entry above it.
		 */
		public static class _CST_SCENE_MODE {
			/**
			 * CST_SCN_ASCN_AUTO shares the value 0 with CST_ASCN_AUTO in _CST_ASCN_MODE, but the
			 * two groups differ from 1 upward. CST_SCN_NIGHT is 6, for example, while
			 * CST_ASCN_NIGHT is 4.
			 */
			public static final int CST_SCN_ASCN_AUTO = 0; // Movie Smart Scene
			// Mode
			public static final int CST_SCN_LANDSPACE = 1;
			public static final int CST_SCN_SPORT = 2;
			public static final int CST_SCN_BEACH = 3;
			public static final int CST_SCN_SUNSET = 4;
			public static final int CST_SCN_FIREWORK = 5;
			public static final int CST_SCN_NIGHT = 6;
			public static final int CST_SCN_SNOW = 7;
			public static final int CST_SCN_CHILD = 8;
			public static final int CST_SCN_ID = 9;
			public static final int CST_SCN_GLASS = 10;
			public static final int CST_SCN_FRAME = 11;
			public static final int CST_SCN_PANNING = 12;
			public static final int CST_SCN_TEXT = 13;
			public static final int CST_SCN_PORTRAIT = 14;
			public static final int CST_SCN_FISHEYE = 15;
			public static final int CST_SCN_PARTY = 16;
			public static final int CST_SCN_INDOOR = 17;
			public static final int CST_SCN_LEAF = 18;
			public static final int CST_SCN_MUSEUM = 19;
			public static final int CST_SCN_NIGHTPORTAIT = 20;
			public static final int CST_SCN_SKETCH = 21;
			public static final int CST_SCN_OIS = 22; // Capture OIS Capture
			// Scene
			public static final int CST_SCN_MULTI = 23; // Multi Exposure Scene
			// Mode
			public static final int CST_SCN_DOG = 24;
			public static final int CST_SCN_CAT = 25;
			public static final int CST_SCN_FAX = 26;
			public static final int CST_SCN_VIDEO_PANORAMA = 27;
			public static final int CST_SCN_BACKLIGHTPORTAIT = 28;
			public static final int CST_SCN_PET = 29;
			public static final int CST_SCN_NIGHT_OIS = 30;
			public static final int CST_SCN_OUT_OF_RANGE = 31;
		}

		/**
		 * Thirty-six filter codes take 0 through 35, with 36 as the bound. The number in
		 * CST_CF_5_POINT_DOWN and CST_CF_10_POINT_DOWN is part of the name; their values are 12
		 * and 13.
		 */
		public static class _CST_COLOR_FILTER {
			public static final int CST_CF_NORMAL = 0;
			public static final int CST_CF_BW = 1;
			public static final int CST_CF_SEPIA = 2;
			public static final int CST_CF_VIVID = 3;
			public static final int CST_CF_CYANOTYPE = 4;
			public static final int CST_CF_WEAK = 5;
			public static final int CST_CF_STRONG = 6;
			public static final int CST_CF_LOW_GREEN = 7;
			public static final int CST_CF_PARTIAL_RED = 8;
			public static final int CST_CF_PARTIAL_YELLOW = 9;
			public static final int CST_CF_PARTIAL_BLUE = 10;
			public static final int CST_CF_PARTIAL_GREEN = 11;
			public static final int CST_CF_5_POINT_DOWN = 12;
			public static final int CST_CF_10_POINT_DOWN = 13;
			public static final int CST_CF_POP_ART = 14;
			public static final int CST_CF_PIN_HOLE = 15;
			public static final int CST_CF_FISH_EYE = 16;
			public static final int CST_CF_SKETCH = 17;
			public static final int CST_CF_SOFT_FOCUS = 18;
			public static final int CST_CF_PUNKSTYLE = 19;
			public static final int CST_CF_SPARKLE = 20;
			public static final int CST_CF_WATER_COLOR = 21;
			public static final int CST_CF_REFLECTION = 22;
			public static final int CST_CF_MINIATURE = 23;
			public static final int CST_CF_FRAGMENT = 24;
			public static final int CST_CF_DRAMATIC_TONE = 25;
			public static final int CST_CF_PEPPER_SALT = 26;
			public static final int CST_CF_COLDGREEN = 27;
			public static final int CST_CF_WARMING = 28;
			public static final int CST_CF_JAPANESESTYLE = 29;
			public static final int CST_CF_NEGATIVECAMPING = 30;
			// creative
			public static final int CST_CF_CREATIVEJIGSAW1 = 31;
			public static final int CST_CF_CREATIVEJIGSAW2 = 32;
			public static final int CST_CF_EKTACHROME = 33;
			public static final int CST_CF_KODACHROME = 34;
			public static final int CST_CF_KODACOLOR = 35;
			public static final int CST_CF_OUT_OF_RANGE = 36;
			
		}
		// ================================ FOV  ================================
		public static class _CST_FOV{
			public static final int CST_FOV_OFF = 0;
			public static final int CST_FOV_ULTRA_WIDE = 1;
			public static final int CST_FOV_MEDIUM = 2;
			public static final int CST_FOV_NARROW = 3;
			public static final int CST_FOV_CROP = 4;
			public static final int CST_FOV_OUT_OF_RANGE = 5;
		}
		
		/**
		 * Valid codes start at 1, with best 1, fine 2 and normal 3, and 0 is not a code. A range
		 * check therefore needs 1 <= v < CST_IQ_OUT_OF_RANGE; a lower bound of 0 would let 0
		 * through.
		 */
		public static class _CST_IQ{
			public static final int CST_IQ_JPG_BEST = 1;
			public static final int CST_IQ_JPG_FINE = 2;
			public static final int CST_IQ_JPG_NORMAL = 3;
			public static final int CST_IQ_OUT_OF_RANGE = 4;
		}
		
		/**
		 * Seven automatic-scene results, 0 through 6, with no sentinel. This numbering is separate
		 * from _CST_SCENE_MODE: landscape is 1 in both, but portrait is 6 here and 14 there.
		 */
		public static class _CST_ASCN_MODE{
			public static final int CST_ASCN_AUTO = 0;
			public static final int CST_ASCN_LANDSPACE = 1;
			public static final int CST_ASCN_BACKLIGHT = 2;
			public static final int CST_ASCN_MARCO = 3;
			public static final int CST_ASCN_NIGHT = 4;
			public static final int CST_ASCN_NIGHTPORTRAIT = 5;
			public static final int CST_ASCN_PORTRAIT = 6;
		}
		
		/**
		 * Acknowledgement codes for play (0), pause (1), seek (2) and stop (3) player commands.
		 */
		public static class _SP360_4K_PLAYER_CMD_ACK {
			public static final int SP360_4K_PLAYER_CMD_ACK_PLAY = 0;
			public static final int SP360_4K_PLAYER_CMD_ACK_PAUSE = 1;
			public static final int SP360_4K_PLAYER_CMD_ACK_SEEK = 2;
			public static final int SP360_4K_PLAYER_CMD_ACK_STOP = 3;
		}
		
		/**
		 * Player states numbered 0 through 5, with CST_..._ERROR at 5 as the last.
		 * CST_..._PLAYTOEND at 4 is a state distinct from CST_..._STOP at 3.
		 */
		public static class _SP360_4K_PLAYER_STATUS {
			public static final int SP360_4K_PLAYER_STATUS_BUFFERING = 0;
			public static final int SP360_4K_PLAYER_STATUS_PLAYING = 1;
			public static final int SP360_4K_PLAYER_STATUS_PAUSE = 2;
			public static final int SP360_4K_PLAYER_STATUS_STOP = 3;
			public static final int SP360_4K_PLAYER_STATUS_PLAYTOEND = 4;
			public static final int SP360_4K_PLAYER_STATUS_ERROR = 5;
		}
		
		/**
		 * 0 is mute, and from 1 through 10 the value equals the level in the name.
		 * CST_SOUND_VOLUME_MAX at 11 is the count and the exclusive bound, not the loudest level.
		 */
		public static class _CST_SOUND_VOLUME {
			public static final int CST_SOUND_VOLUME_MUTE = 0;
			public static final int CST_SOUND_VOLUME_01 = 1;
			public static final int CST_SOUND_VOLUME_02 = 2;
			public static final int CST_SOUND_VOLUME_03 = 3;
			public static final int CST_SOUND_VOLUME_04 = 4;
			public static final int CST_SOUND_VOLUME_05 = 5;
			public static final int CST_SOUND_VOLUME_06 = 6;
			public static final int CST_SOUND_VOLUME_07 = 7;
			public static final int CST_SOUND_VOLUME_08 = 8;
			public static final int CST_SOUND_VOLUME_09 = 9;
			public static final int CST_SOUND_VOLUME_10 = 10;
			public static final int CST_SOUND_VOLUME_MAX = 11;
		}
		
		/**
		 * Seven network states numbered 0 through 6, with no sentinel, so
		 * CST_NETWORK_STATUS_DOWNLOAD at 6 is the inclusive maximum.
		 */
		public static class _CST_NETWORK_STATUS {
			public static final int CST_NETWORK_STATUS_READY = 0;
			public static final int CST_NETWORK_STATUS_IDLE = 1;
			public static final int CST_NETWORK_STATUS_CONNECTING = 2;
			public static final int CST_NETWORK_STATUS_CONNECTED = 3;
			public static final int CST_NETWORK_STATUS_DISCONNECTION = 4;
			public static final int CST_NETWORK_STATUS_STREAMING = 5;
			public static final int CST_NETWORK_STATUS_DOWNLOAD = 6;
		}
		
		/**
		 * The numbers 360, 235 and 155 are part of the names only. The codes are 0, 1 and 2, so a
		 * value must not be compared with an angle.
		 */
		public static class _CST_LENS_MODE {
			public static final int CST_LENS_MODE_360	= 0; 
			public static final int CST_LENS_MODE_235	= 1; 
			public static final int CST_LENS_MODE_155	= 2; 
		}
		
		/**
		 * The 360 and 180 in the names are not the values, which are 0 and 1. -1 stands for an
		 * unknown type, so code that indexes an array with this value must reject negatives first.
		 */
		public static class _CST_SPHERE_TYPE { // 360 or 180
			public static final int CST_SPHERE_TYPE_360	= 0; 
			public static final int CST_SPHERE_TYPE_180	= 1; 
			public static final int CST_SPHERE_TYPE_UNKNOW	= -1; 
		}
		
		/**
		 * Monoscopic is 0, the three stereoscopic layouts take 1 to 3, and unknown is -1. A check
		 * such as mode > 0 matches exactly the stereoscopic cases.
		 */
		public static class _CST_STEREO_MODE {
			public static final int CST_STEREO_MODE_MONOSCOPIC	= 0; 
			public static final int CST_STEREO_MODE_STEREOSCOPIC_TOP_BOTTOM	= 1; 
			public static final int CST_STEREO_MODE_STEREOSCOPIC_LEFT_RIGHT	= 2; 
			public static final int CST_STEREO_MODE_STEREOSCOPIC_STEREO_CUSTOM	= 3; 
			public static final int CST_STEREO_MODE_UNKNOW	= -1; 
		}
		
		/**
		 * None is 0, stitched 1 and global 2. There is no unknown or sentinel member.
		 */
		public static class _CST_VR_MODE {
			public static final int CST_VR_MODE_NONE	= 0; 
			public static final int CST_VR_MODE_STITCHED	= 1; 
			public static final int CST_VR_MODE_GLOBAL	= 2; 
		}
		
		/**
		 * Front is 0, single global 1, equirectangular 2 and dual global 3, with -1 for unknown.
		 * The unknown member's name lacks the CST_ prefix used by the rest.
		 */
		public static class _CST_UNFOLD_TYPE {
			public static final int CST_UNFOLD_TYPE_FRONT			= 0;
			public static final int CST_UNFOLD_TYPE_SINGLE_GLOBAL			= 1;
			public static final int CST_UNFOLD_TYPE_EQRECT			= 2;
			public static final int CST_UNFOLD_TYPE_DUAL_GLOBAL			= 3;
			public static final int UNFOLD_TYPE_UNKNOW	= -1;
		}
		
		/**
		 * CST_CAMERA_MODE_3D_FRONT is declared before CST_CAMERA_MODE_3D_VR but has value 4, while
		 * 3D_VR has 3. The values 0 through 5 are each used once, plus -1 for unknown.
		 */
		public static class _CST_CAMERA_MODE {
			public static final int CST_CAMERA_MODE_VR			= 0; 
			public static final int CST_CAMERA_MODE_ROUND			= 1; 
			public static final int CST_CAMERA_MODE_FRONT		= 2; 
			public static final int CST_CAMERA_MODE_3D_FRONT		= 4; 
			public static final int CST_CAMERA_MODE_3D_VR		= 3; 
			public static final int CST_CAMERA_MODE_DUAL_FRONT			= 5; 
			public static final int CST_CAMERA_MODE_UNKNOW		= -1; 
		}
		
		
		/**
		 * Seven lens commands with ordinals 0 through 6 in declaration order, from CST_LENS_PARK
		 * to CST_LENS_STOP. Reordering them changes ordinal().
		 */
		public enum _CST_ZOOM_TELE_WIDE{
			CST_LENS_PARK,
			CST_LENS_TO_STANDBY_POSITION,
			CST_LENS_TELE,
			CST_LENS_WIDE,
			CST_LENS_TELE_CONTINUE,
			CST_LENS_WIDE_CONTINUE,
			CST_LENS_STOP
		}
		
		/**
		 * Three display states with ordinals 0, 1 and 2: visible, gray and not supported.
		 */
		public enum _CST_PARA_STATUS{
			CST_PARA_STATUS_VISIBLE,
			CST_PARA_STATUS_GRAY,
			CST_PARA_STATUS_NOTSUPPORT
		}
		
		/**
		 * Three device states with ordinals 0, 1 and 2: online, offline and initiated.
		 */
		public enum _CST_DEVICE_STATUS{
			CST_DEVICE_ONLINE,
			CST_DEVICE_OFFLINE,
			CST_DEVICE_INITIATED
		}
		
		
		
		/**
		 * Two file kinds: AO_TYPE_VIDEO has ordinal 0 and AO_TYPE_PHOTO has ordinal 1.
		 */
		public enum _CST_DSC_FILE_TYPE{
			AO_TYPE_VIDEO, // movie
			AO_TYPE_PHOTO // photo
		}
		
		/**
		 * Unlike the other enums here, each constant name starts with an underscore. The ordinals
		 * are success 0, fail 1 and uploading 2.
		 */
		public enum _CST_FW_UPGRADE_STATUS{
			_CST_FW_UPGRADE_SUCCESS,
			_CST_FW_UPGRADE_FAIL,
			_CST_FW_UPGRADE_UPLOADING
		}
		
		

		/**
		 * CST_STATUS_ID_ALL at 0 stands apart from the single items 1 through 15. The bound is 16,
		 * so 1 <= id < 16 selects exactly the individual status items.
		 */
		public static class _CST_STATUS_ID
		{
			public static final int CST_STATUS_ID_ALL = 0;
			public static final int CST_STATUS_ID_OPERAT_MODE = 1;
			public static final int CST_STATUS_ID_NETWORK_STATUS = 2;
			public static final int CST_STATUS_ID_BATTERY_USAGE = 3;
			public static final int CST_STATUS_ID_BATTERY_STATUS = 4;
			public static final int CST_STATUS_ID_REMAINING_RECORD_TIME = 5;
			public static final int CST_STATUS_ID_CAPTURE_NUMBEROFSHOTS = 6;
			public static final int CST_STATUS_ID_FLASH_STATUS = 7;
			public static final int CST_STATUS_ID_STORAGE_TYPE = 8;
			public static final int CST_STATUS_ID_EP_ORIENTATION = 9;
			public static final int CST_STATUS_ID_LIVE_STATUS = 10;
			public static final int CST_STATUS_ID_TOTAL_RECORD_TIME = 11;
			public static final int CST_STATUS_ID_G_SENSOR_ACC = 12;
			public static final int CST_STATUS_ID_G_SENSOR_ANGLE = 13;
			
			/**
			 * EIS info (14) and time-lapse progress (15) directly follow the G-sensor angle at 13,
			 * leaving no gap before the sentinel.
			 */
			public static final int CST_STATUS_ID_EIS_INFO = 14;
			public static final int CST_STATUS_ID_TIMELAPSE_PROGRESS = 15;
			
			
			
			
			/** this one is out of max status id range */
			public static final int CST_STATUS_ID_OUT_OF_RANGE = 16;
		}

		/**
		 * Values run from 0 through 66 with no gaps, but some are declared out of numeric order.
		 * CST_NOTIFY_SYS_ERR_BUSY_REJECT (17) comes before CST_NOTIFY_SYS_ERR_MDL (16), and
		 * CST_NOTIFY_SYS_ACTION_PLAY_FINAL (57) comes after the values 58 and 59. There is no
		 * sentinel member; CST_NOTIFY_SYS_ERR_UNKNOWN at 66 is the highest value.
		 */
		public static class _CST_NOTIFY_SYSTEM_MSG_ID
		{
			public static final int CST_NOTIFY_SYS_ERR_DISK_FAIL = 0;            // failed to access storage
			public static final int CST_NOTIFY_SYS_ERR_DISK_FULL = 1;            // storage full message
			public static final int CST_NOTIFY_SYS_ERR_NAND_FULL = 2;            // NAND full message
			public static final int CST_NOTIFY_SYS_ERR_DISK_PROTECT = 3;         // write protected card
			public static final int CST_NOTIFY_SYS_ERR_MAX_FOLDER = 4;           // number of folders in storage is too long
			public static final int CST_NOTIFY_SYS_ERR_LENS_ERROR = 5;           // lens error

			public static final int CST_NOTIFY_SYS_ERR_AV_IN      = 6;           // AV-in connection notification
			public static final int CST_NOTIFY_SYS_ERR_AV_OUT     = 7;           // AV-out connection notification
			public static final int CST_NOTIFY_SYS_ERR_CARD_IN    = 8;           // card insertion notification
			public static final int CST_NOTIFY_SYS_ERR_CARD_OUT   = 9;           // card remove notification
			public static final int CST_NOTIFY_SYS_ERR_HDMI_IN    = 10;          // HDMI-in connection notification
			public static final int CST_NOTIFY_SYS_ERR_HDMI_OUT   = 11;          // HDMI-out connection notification
			public static final int CST_NOTIFY_SYS_ERR_USB_IN     = 12;          // USB-in connection notification
			public static final int CST_NOTIFY_SYS_ERR_USB_OUT    = 13;          // USB-out connection notification
			public static final int CST_NOTIFY_SYS_ERR_DC_IN      = 14;          // DC-in connection notification
			
			public static final int CST_NOTIFY_SYS_ERR_BATTERY_END_LEVEL = 15;   // Battery end level
			
			public static final int CST_NOTIFY_SYS_ERR_BUSY_REJECT = 17;         // Busy, reject this command
			public static final int CST_NOTIFY_SYS_ERR_MDL        = 16;          // MDL error

			/**
			 * The action codes 18 through 28 form one contiguous block, covering start, ready,
			 * final and interrupt events, so a single range test separates them from the error
			 * codes 0 to 17.
			 */
			public static final int CST_NOTIFY_SYS_ACTION_CAP_START = 18;        // Capture Start
			public static final int CST_NOTIFY_SYS_ACTION_REC_START = 19;        // Record Start
			public static final int CST_NOTIFY_SYS_ACTION_CAP_READY = 20;        // Ready for capture action
			public static final int CST_NOTIFY_SYS_ACTION_REC_READY = 21;        // Ready for record action
			public static final int CST_NOTIFY_SYS_MOTION_REC_START = 22;        // Motion Record Start
			public static final int CST_NOTIFY_SYS_MOTION_REC_STOP  = 23;        // Motion Record Stop
			public static final int CST_NOTIFY_SYS_ACTION_CAP_FINAL = 24;        // Capture Done
			public static final int CST_NOTIFY_SYS_ACTION_REC_FINAL = 25;        // Record Done
			public static final int CST_NOTIFY_SYS_ACTION_FINAL     = 26;        // Action is complete
			public static final int CST_NOTIFY_SYS_MSG_POWER_OFF    = 27;       // Power off
 			public static final int CST_NOTIFY_SYS_INTERRUPT_EVENT = 28;        // event interrupt
			
			public static final int CST_NOTIFY_SYS_ERR_TIME_LIMIT  = 29; // Time Limit Reached
			public static final int CST_NOTIFY_SYS_ERR_SLOW_CARD = 30; // Slow Card
			public static final int CST_NOTIFY_SYS_ERR_SIZE_LIMIT = 31; // Size Limit Reached
			public static final int CST_NOTIFY_SYS_NOTIFY_POSITION_RESULT = 32; // notify position result
			public static final int CST_NOTIFY_SYS_MSG_FW_UPDATE_SUCCESS = 33; // notify firmware updated success
			public static final int CST_NOTIFY_SYS_MSG_FW_UPDATE_FAIL = 34; // notify firmware updated fail
			
			public static final int CST_NOTIFY_SYS_ERR_HIGH_FPS = 35; // High-Speed Recording Error
			public static final int CST_NOTIFY_SYS_ERR_DC_OUT = 36; // DC out

			/**
			 * 0x25 equals 37, which fills the gap between CST_NOTIFY_SYS_ERR_DC_OUT at 36 and
			 * CST_NOTIFY_SYS_ERR_LENS_PARKING at 38. It is the only member here written in
			 * hexadecimal.
			 */
			public static final int CST_NOTIFY_SYS_ERR_CARD_IS_NOT_FORMAT = 0x25; // SD Card is not formated
			
			public static final int CST_NOTIFY_SYS_ERR_LENS_PARKING = 38; //Zoom lens is parking
			public static final int CST_NOTIFY_SYS_ERR_LENS_UNSUPPORT = 39; //Unsupported lens
			public static final int CST_NOTIFY_SYS_ERR_LENS_REINSTALL = 40; //Detect in-finder lens or wrong lens

			public static final int CST_NOTIFY_SYS_ERR_BATTERY_TEMPER = 41; // Battery temperture is too high
			public static final int CST_NOTIFY_SYS_ERR_POWER_SAVING   = 42; // power off due to no activity
			public static final int CST_NOTIFY_SYS_ERR_WIFI_SAVING   = 43; // wifi is disabled due to no activity
			public static final int CST_NOTIFY_SYS_MSG_MIC_ON           = 44; // MIC is ON
			public static final int CST_NOTIFY_SYS_MSG_MIC_OFF         = 45; // MIC is OFF
			public static final int CST_NOTIFY_SYS_MSG_WIFI_DISCONNECT         = 46; //  WIFI is Disconnected
			public static final int CST_NOTIFY_SYS_MSG_REMOVE_BY_USER         = 47; //  Device should be removed by user.
			
			
			public static final int CST_NOTIFY_SYS_ERR_NOFILE = 48; // No File
			public static final int CST_NOTIFY_SYS_ERR_EXIF_ERROR = 49; // Attach > EXIF data > Error
			public static final int CST_NOTIFY_SYS_ERR_NO_BUFFER = 50; // No Buffer
			public static final int CST_NOTIFY_SYS_ERR_FILE_LOCKED = 51; // FILE LOCKED (read-only mode)
			public static final int CST_NOTIFY_SYS_ERR_FILE_DELETE_ERROR	 = 52; // Delete file failed 
			public static final int CST_NOTIFY_SYS_ERR_FILE_DELETE_FAILED	 = 53; // Delete file failed OID vs FOLDER Missing
			public static final int CST_NOTIFY_SYS_ERR_PARAMETER = 54; // Parameter error
			public static final int CST_NOTIFY_SYS_ERR_CMD_NOTFOUND = 55; // Cmd not found
			public static final int CST_NOTIFY_SYS_STORE_COMPLETE = 56; // snap shot complete
			
			
			public static final int CST_NOTIFY_SYS_LV_ENABLED = 58; // live view enabled
			public static final int CST_NOTIFY_SYS_LV_DISABLED = 59; // live view disabled
			
			/**
			 * Value 57 sits between CST_NOTIFY_SYS_STORE_COMPLETE (56) and the live-view codes 58
			 * and 59 that are declared above it.
			 */
			public static final int CST_NOTIFY_SYS_ACTION_PLAY_FINAL	= 57; // Play action Done
			public static final int CST_NOTIFY_SYS_HEARTBEAT_TIMEOUT = 60; // Heartbeat timeout
			
			public static final int CST_NOTIFY_SYS_FLASH_NOT_READY = 61; // Flash Not Ready
			public static final int CST_NOTIFY_SYS_FILE_UPLOAD_OK = 62; // file upload ok
			public static final int CST_NOTIFY_SYS_FILE_UPLOAD_FAIL = 63; // file upload fail
			public static final int CST_NOTIFY_SYS_FILE_UPLOAD_ABORT = 64; // file upload abort
			public static final int CST_NOTIFY_SYS_REGEN_FILE = 65; // reGen file start
			
			/**
			 * CST_NOTIFY_SYS_ERR_UNKNOWN at 66 is the highest value. A new message id must be
			 * numbered either past 66 or in a free slot, and no free slot is left from 0 to 66.
			 */
			public static final int	CST_NOTIFY_SYS_ERR_UNKNOWN	= 66;  		   // unknown
			
		}
		
		/**
		 * Capability indexes 0 through 54, 55 in all, with no sentinel. They are a different
		 * numbering from _CST_PARAM_ID: EV is 0 here but 1 there, and ZOOM at 4 has no parameter
		 * entry. Some items share values in both tables (FLASH is 8 in each) and others do not
		 * (BLINK is 18 here and 17 there), so an id from one table cannot be used as an id in the
		 * other.
		 */
		public static class _CST_SUPPORT_ID
		{
			public static final int CST_SUPPORT_EV					= 0;  //true:support; false:not support
			public static final int CST_SUPPORT_ISO				= 1;  //true:support; false:not support
			public static final int CST_SUPPORT_SHUTTER			= 2;  //true:support; false:not support
			public static final int CST_SUPPORT_APERTURE			= 3;  //true:support; false:not support
			public static final int CST_SUPPORT_ZOOM					= 4;  //true:support; false:not support
			public static final int CST_SUPPORT_PERIOD_CAPTURE	= 5;  //true:support; false:not support
			public static final int CST_SUPPORT_TIME_LAPSE			= 6;  //true:support; false:not support
			public static final int CST_SUPPORT_WB					= 7;  //true:support; false:not support
			public static final int CST_SUPPORT_FLASH				= 8;  //true:support; false:not support
			public static final int CST_SUPPORT_CAPTURE_SIZE		= 9;  //true:support; false:not support
			public static final int CST_SUPPORT_MOVIE_SIZE			= 10; //true:support; false:not support
			public static final int CST_SUPPORT_IMAGE_QUALITY		= 11; //true:support; false:not support
			public static final int CST_SUPPORT_FOV					= 12; //true:support; false:not support
			public static final int CST_SUPPORT_COLOR_FILTER		= 13; //true:support; false:not support
			public static final int CST_SUPPORT_SCENE				= 14; //true:support; false:not support
			public static final int CST_SUPPORT_CAPTURE_SHOT_MODE	= 15;  //true:support; false:not support
			public static final int CST_SUPPORT_SELF_CAPTURE_MODE	= 16;  //true:support; false:not support
			public static final int CST_SUPPORT_OP_SUB_MODE			= 17;  //true:support; false:not support
			public static final int CST_SUPPORT_BLINK				= 18;  //true:support; false:not support
			public static final int CST_SUPPORT_AUTO_SCENE_SUBITEM	= 19;  //true:support; false:not support
			public static final int CST_SUPPORT_FACE_DETECT			= 20;  //true:support; false:not support
			public static final int CST_SUPPORT_SAVE_RAW_FILE		= 21;  //true:support; false:not support
			public static final int CST_SUPPORT_LOOP_RECORD			= 22; //true:support; false:not support
			public static final int CST_SUPPORT_MOTION_DETECT		= 23; //true:support; false:not support
			public static final int CST_SUPPORT_UNFOLD_MODE			= 24; //true:support; false:not support
			public static final int CST_SUPPORT_LEVEL_SENSOR		= 25; //true:support; false:not support
			public static final int CST_SUPPORT_RESET				= 26; //true:support; false:not support
			public static final int CST_SUPPORT_FORMAT				= 27; //true:support; false:not support
			public static final int CST_SUPPORT_POWER_SAVING		= 28; //true:support; false:not support
			public static final int CST_SUPPORT_WIFI_SAVING			= 29; //true:support; false:not support
			public static final int CST_SUPPORT_CHANGE_WIFI_SSID	= 30; //true:support; false:not support
			public static final int CST_SUPPORT_CHANGE_WIFI_PWD		= 31; //true:support; false:not support
			public static final int CST_SUPPORT_RECORDING_TAKE_PICTURE		= 32; //true:support; false:not support
			public static final int CST_SUPPORT_TOUCH_FOCUS		= 33; //true:support; false:not support
			public static final int CST_SUPPORT_STREAM_ENCODE_ATTRIBUTE = 34; //true:support; false:not support
			public static final int CST_SUPPORT_EIS = 35; //true:support; false:not support
			public static final int CST_SUPPORT_OIS = 36; //true:support; false:not support
			public static final int CST_SUPPORT_CAPTURE_ASPECTRATIO_LIST = 37; //true:support; false:not support
			public static final int CST_SUPPORT_MOVIE_NIGHT_VIEW = 38; //true:support; false:not support
			public static final int CST_SUPPORT_VIEW_FORCE_ROTATION = 39; //true:support; false:not support
			public static final int CST_SUPPORT_DOWNLOAD_SIZE = 40; //true:support; false:not support
			public static final int CST_SUPPORT_MOVIE_HDR = 41; //true:support; false:not support
			public static final int CST_SUPPORT_AUDIO = 42; //true:support; false:not support
			public static final int CST_SUPPORT_DATEINPRINT = 43; //true:support; false:not support
			public static final int CST_SUPPORT_GSENSOR_SEN = 44; //true:support; false:not support
			public static final int CST_SUPPORT_AUTOREC = 45; //true:support; false:not support
			public static final int CST_SUPPORT_LANGUAGE = 46; //true:support; false:not support
			public static final int CST_SUPPORT_TVFORMAT = 47; //true:support; false:not support
			public static final int CST_SUPPORT_WIFIMODE = 48; //true:support; false:not support
			public static final int CST_SUPPORT_LENS_MODE = 49; //true:support; false:not support
			public static final int CST_SUPPORT_WIND_CUT = 50; //true:support; false:not support
			
			public static final int CST_SUPPORT_LIVEVIEW_GET_LATEST_FILE = 51; //true:support; false:not support
			public static final int CST_SUPPORT_VOLUME = 52; //true:support; false:not support
			public static final int CST_SUPPORT_REMOTEPLAY_FORMAT_MJPEG = 53; //true:support; false:not support
			public static final int CST_SUPPORT_FIRMWARE_UPDATE = 54; //true:support; false:not support
		}
		
		/**
		 * CST_PARAM_ID_ALL at 0 stands apart from the single parameters 1 through 44. The bound is
		 * 45, so 1 <= id < 45 selects exactly the individual parameters.
		 */
		public static class _CST_PARAM_ID
		{
			public static final int CST_PARAM_ID_ALL = 0;
			public static final int CST_PARAM_ID_EV = 1;
			public static final int CST_PARAM_ID_ISO = 2;
			public static final int CST_PARAM_ID_SHUTTER = 3;
			public static final int CST_PARAM_ID_APERTURE = 4;
			public static final int CST_PARAM_ID_PERIOD_CAP = 5;
			public static final int CST_PARAM_ID_TIME_LAPSE_REC = 6;
			public static final int CST_PARAM_ID_WB = 7;
			public static final int CST_PARAM_ID_FLASH = 8;
			public static final int CST_PARAM_ID_CAPTURE_SIZE = 9;
			public static final int CST_PARAM_ID_MOVIE_SIZE = 10;
			public static final int CST_PARAM_ID_IMG_QUALITY = 11;
			public static final int CST_PARAM_ID_FOV = 12;
			public static final int CST_PARAM_ID_COLOR_FILTER = 13;
			public static final int CST_PARAM_ID_SCENE = 14;
			public static final int CST_PARAM_ID_CAP_SHOT_MODE = 15;
			public static final int CST_PARAM_ID_CAP_SELFTIMER = 16;
			public static final int CST_PARAM_ID_BLINK = 17;
			public static final int CST_PARAM_ID_ASCN = 18;
			public static final int CST_PARAM_ID_CS_ASPECT_RATIO = 19;
			public static final int CST_PARAM_ID_FACE_DETECT = 20;
			public static final int CST_PARAM_ID_SAVE_RAW = 21;
			public static final int CST_PARAM_ID_ANIMAL_CAP = 22;
			public static final int CST_PARAM_ID_BURST_CAPTURE = 23;
			public static final int CST_PARAM_ID_LOOP_RECORD = 24;
			public static final int CST_PARAM_ID_MOTION_DETECT = 25;
			public static final int CST_PARAM_ID_UNFOLD_MODE = 26;
			public static final int CST_PARAM_ID_NOTIFY_G_SENSOR	= 27;
			public static final int CST_PARAM_ID_EIS_MODE					= 28;
			public static final int CST_PARAM_ID_OIS_MODE					= 29;
			public static final int CST_PARAM_ID_MOVIE_NIGHT_VIEW					= 30;
			public static final int CST_PARAM_ID_CAP_ASPECTRATIO_LIST					= 31;
			
			public static final int CST_PARAM_ID_MOVIE_HDR					= 32;
			public static final int CST_PARAM_ID_MOVIE_AUDIO					= 33;
			public static final int CST_PARAM_ID_DATEIMPRINT					= 34;
			
			public static final int CST_PARAM_ID_GSENSOR_SEN					= 35;
			public static final int CST_PARAM_ID_AUTOREC					= 36;
			public static final int CST_PARAM_ID_POWEROFF					= 37;
			public static final int CST_PARAM_ID_WIFISAVING					= 38;
			public static final int CST_PARAM_ID_LANGUAGE					= 39;
			public static final int CST_PARAM_ID_TVFORMAT					= 40;
			public static final int CST_PARAM_ID_WIFIMODE					= 41;
			public static final int CST_PARAM_ID_LENS_MODE					= 42;
			public static final int CST_PARAM_ID_WIND_CUT					= 43;
			public static final int CST_PARAM_ID_VOLUME					= 44;
			/**
			 * 45 is one past CST_PARAM_ID_VOLUME (44). A new parameter must take 45, and this
			 * sentinel must move to 46 to keep the range check exact.
			 */
			public static final int CST_PARAM_ID_OUT_OF_RANGE				= 45;
		}
		
		/**
		 * Holds only a name string and no integer code, unlike _AO_CAMERA_MODEL_SERIES, where most
		 * series pair an int with a string.
		 */
		public static class _NON_AO_CAMERA_MODEL_SERIES{
			public static final String 	NON_AO_CAMERA_MODEL_MN_SERIES_STR		= "mn";
		}
		
		
		/**
		 * Series 1 through 5 each pair an int code with a lowercase name string, and 0 stands for
		 * unknown. The DV122 series has an int but no string, while the WPZ series has a string
		 * but no int. The strings are all lowercase, so text in another case must be converted to
		 * lowercase before String.equals can match it.
		 */
		public static class _AO_CAMERA_MODEL_SERIES{
			public static final int 	AO_CAMERA_MODEL_UNKNOWN_SERIES = 0;
			
			public static final int 	AO_CAMERA_MODEL_SP360_SERIES = 1;
			public static final String 	AO_CAMERA_MODEL_SP360_SERIES_STR = "sp360";
			
			public static final int 	AO_CAMERA_MODEL_SL_SERIES = 2;
			public static final String 	AO_CAMERA_MODEL_SL_SERIES_STR = "sl";
			
			public static final int 	AO_CAMERA_MODEL_S_1_SERIES = 3;
			public static final String 	AO_CAMERA_MODEL_S_1_SERIES_STR = "s-1";
			
			public static final int 	AO_CAMERA_MODEL_AZ_SERIES = 4;
			public static final String 	AO_CAMERA_MODEL_AZ_SERIES_STR = "az";
			
			public static final int 	AO_CAMERA_MODEL_SP1_SERIES = 5;
			public static final String 	AO_CAMERA_MODEL_SP1_SERIES_STR = "sp1";
			
			public static final int 	AO_CAMERA_MODEL_DV122_SERIES = 6;
			
			public static final String 	AO_CAMERA_MODEL_WPZ_SERIES_STR = "wpz";
		}
		
		/**
		 * Model codes run from 0 to 19, with AO_CAMERA_MODEL_UNKNOW at 20 after them. That gives
		 * 20 known models, and a value of 20 or more means unknown. CST_CAMERA_MODEL_DV122 here
		 * (13) is a separate number from CST_CAMERA_MODEL_DV122_SERIES (6) in the series group.
		 */
		public static class _AO_CAMERA_MODEL_TYPE{
			public static final int AO_CAMERA_MODEL_ML1 	= 0;
			public static final int	AO_CAMERA_MODEL_MDC811 	= 1;
			public static final int	AO_CAMERA_MODEL_MDC818 	= 2;
			public static final int	AO_CAMERA_MODEL_DC113 	= 3;
			public static final int	AO_CAMERA_MODEL_DC129W 	= 4;
			public static final int	AO_CAMERA_MODEL_DC149 	= 5;
			public static final int	AO_CAMERA_MODEL_MDC825 	= 6;
			public static final int	AO_CAMERA_MODEL_DV136 	= 7;
			public static final int	AO_CAMERA_MODEL_DV138 	= 8;
			public static final int	AO_CAMERA_MODEL_DC169 	= 9;
			public static final int	AO_CAMERA_MODEL_DC165 	= 10;
			public static final int	AO_CAMERA_MODEL_DC185 	= 11;
			public static final int	AO_CAMERA_MODEL_DV822 	= 12;
			public static final int	AO_CAMERA_MODEL_DV122 	= 13;
			public static final int	AO_CAMERA_MODEL_DV1830 	= 14;
	
			public static final int	AO_CAMERA_MODEL_NT9666x 	= 15;
			public static final int	AO_CAMERA_MODEL_DV139	= 16;
			public static final int	AO_CAMERA_MODEL_DV146 	= 17;
			public static final int	AO_CAMERA_MODEL_DC186 	= 18;
			public static final int	AO_CAMERA_MODEL_DC120 	= 19;
			public static final int AO_CAMERA_MODEL_UNKNOW  = 20;
		}
		
	}
