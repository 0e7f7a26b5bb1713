/*
 * Turns the numeric values of one camera parameter, fixed by the paraId given at construction,
 * into display text. ContentAt picks the getter for that paraId. Index parameters read an array by
 * position. Bit parameters look the value up in a map keyed by Long, with int values first widened
 * without sign. EV, shutter, capture size and movie size texts come from a resource map, which is
 * built only for paraIds 1, 3, 10 and 11; so their getters need an instance made with one of those
 * ids.
 */
package com.fenveno.SDK.aofcameralib;

import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResourceMap_CommonType;

import java.util.HashMap;

/**
 * Display text of one camera parameter's values (EV, ISO, shutter, WB, sizes, aspect, op mode,
 * self-timer, colour filter, loop record). Index values (EV, ISO, shutter, aspect) and bit
 * values (the others) are those of WifiComPacket; shutter, EV, capture size and movie size texts
 * come from Aof_ResourceMap_CommonType. An unknown value gives "".
 */
public class Aof_CameraInfo {
	/**
	 * The value is the array index: 0 gives "Auto" and 3 gives "400".
	 */
	private static final String[] ISO_TEXT = {"Auto", "100", "200", "400", "800", "1600", "3200", "6400", "12800"};
	/**
	 * Index 0 has empty text, so an aspect value of 0 reads the same as an unknown one.
	 */
	private static final String[] ASPECT_TEXT = {"", "4:3", "3:2", "16:9", "1:1"};
	private static final HashMap<Long, String> WB_TEXT = new HashMap<Long, String>();
	private static final HashMap<Long, String> OPMODE_TEXT = new HashMap<Long, String>();
	private static final HashMap<Long, String> SELFTIMER_TEXT = new HashMap<Long, String>();
	private static final HashMap<Long, String> COLORFILTER_TEXT = new HashMap<Long, String>();
	private static final HashMap<Long, String> LOOPRECORD_TEXT = new HashMap<Long, String>();
	static {
		// The last key needs the L suffix. As an int literal, 0x80000000 is negative and would
		// widen to 0xFFFFFFFF80000000, which the masked lookup in AOF_GetDSC_WB_Content_At never
		// produces.
		put(WB_TEXT, new long[]{0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000000, 0x80000000L},
				new String[]{"Auto", "Daylight", "Cloudy", "Shade", "Fluorescent CWF", "Fluorescent 6500K", "Fluorescent 5000K", "Tungsten", "Daylight II", "Strobe", "Reference", "Fluorescent CWF II", "Tungsten II", "Underwater", "CT Table", "4500K", "Tungsten III", "Fluorescent CWF III", "Custom", "WB Bracket"});
		// 0x100 has no entry, so that bit gives "". Both 0x800 and 0x1000 read "Burst".
		put(OPMODE_TEXT, new long[]{0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000},
				new String[]{"P", "S", "A", "M", "Beauty", "ASCN", "Movie", "AE BKT", "WDR", "HDR", "Burst", "Burst", "Loop Recording", "Auto", "Time-lapse", "High Speed Movie"});
		put(SELFTIMER_TEXT, new long[]{0x0, 0x1, 0x2, 0x4}, new String[]{"Off", "2 sec", "10 sec", "Smile"});
		put(COLORFILTER_TEXT, new long[]{0x0, 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000},
				new String[]{"Normal", "Vivid", "Black & White", "Vignetting", "Salon", "Dreamy", "Negative", "Red", "Yellow", "Blue", "Green", "Sepia", "Sketch", "Fish Eye", "Punk", "Reflection", "Japan", "French", "Italian"});
		put(LOOPRECORD_TEXT, new long[]{1, 2, 4}, new String[]{"Off", "5 min", "10 min"});
	}

	/**
	 * Pairs values[i] with texts[i], so texts must be at least as long as values. A repeated value
	 * keeps the later text.
	 */
	private static void put(HashMap<Long, String> map, long[] values, String[] texts) {
		for (int i = 0; i < values.length; i++)
			map.put(values[i], texts[i]);
	}

	private final int mParaId;
	private final Aof_ResourceMap_CommonType mResMap;

	/**
	 * paraId is kept for ContentAt, so one instance describes one parameter only.
	 */
	public Aof_CameraInfo(int paraId) {
		mParaId = paraId;
		// Only the parameters whose texts live in the resource map need it.
		mResMap = (paraId == 1 || paraId == 3 || paraId == 10 || paraId == 11) ? new Aof_ResourceMap_CommonType() : null;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * A negative or too-large index gives "" instead of throwing.
	 */
	private static String at(String[] table, int index) {
		return (index >= 0 && index < table.length) ? table[index] : "";
	}

	/**
	 * The lookup matches only the exact long key, so a value holding two bits, such as 0x3, gives
	 * "".
	 */
	private static String bit(HashMap<Long, String> table, long value) {
		return orEmpty(table.get(value));
	}

	public String AOF_GetDSC_EV_Content_At(int value) { return orEmpty(mResMap.getString_EVOptionContent(value)); }
	public String AOF_GetDSC_ISO_Content_At(int value) { return at(ISO_TEXT, value); }
	public String AOF_GetDSC_SHUTTER_Content_At(int value) { return orEmpty(mResMap.getString_Shutter(value)); }
	/**
	 * The mask keeps all 32 bits unsigned: an int of -2147483648 (bit 31 set) becomes 0x80000000L
	 * and gives "WB Bracket".
	 */
	public String AOF_GetDSC_WB_Content_At(int value) { return bit(WB_TEXT, value & 0xFFFFFFFFL); }
	// Flash and FOV values have no text table in the SDK; they are shown by icon only.
	public String AOF_GetDSC_FLASH_Content_At(int value) { return ""; }
	/**
	 * Any "null" in the returned text is removed, wherever it appears in the string.
	 */
	public String AOF_GetDSC_CSSIZE_Content_At(int value) {
		// The size text only; no model gets an aspect suffix here.
		return mResMap.getString_CsSizeSubContent(value, "").replace("null", "");
	}
	public String AOF_GetDSC_FOV_Content_At(int value) { return ""; }
	public String AOF_GetDSC_ASPECT_Content_At(int value) { return at(ASPECT_TEXT, value); }
	public String AOF_GetDSC_OPMODE_Content_At(int value) { return bit(OPMODE_TEXT, value & 0xFFFFFFFFL); }
	public String AOF_GetDSC_SELFTIMER_Content_At(int value) { return bit(SELFTIMER_TEXT, value & 0xFFFFFFFFL); }
	/**
	 * The long value goes to the resource map unchanged.
	 */
	public String AOF_GetDSC_MOVIESIZE_Content_At(long value) { return orEmpty(mResMap.getString_MovieSizeSubContent(value)); }
	/**
	 * These take a long already, so no mask is applied before the lookup.
	 */
	public String AOF_GetDSC_COLORFILTER_Content_At(long value) { return bit(COLORFILTER_TEXT, value); }
	public String AOF_GetDSC_LOOPRECORD_Content_At(long value) { return bit(LOOPRECORD_TEXT, value); }

	/**
	 * The int getters receive the value cast to int, which keeps only its low 32 bits. A paraId
	 * with no case, such as 4, gives "".
	 */
	private String ContentAt(long value) {
		switch (mParaId) {
			case 1: return AOF_GetDSC_EV_Content_At((int) value);
			case 2: return AOF_GetDSC_ISO_Content_At((int) value);
			case 3: return AOF_GetDSC_SHUTTER_Content_At((int) value);
			case 8: return AOF_GetDSC_WB_Content_At((int) value);
			case 9: return AOF_GetDSC_FLASH_Content_At((int) value);
			case 10: return AOF_GetDSC_CSSIZE_Content_At((int) value);
			case 11: return AOF_GetDSC_MOVIESIZE_Content_At(value);
			case 13: return AOF_GetDSC_FOV_Content_At((int) value);
			case 14: return AOF_GetDSC_COLORFILTER_Content_At(value);
			case 17: return AOF_GetDSC_SELFTIMER_Content_At((int) value);
			case 18: return AOF_GetDSC_OPMODE_Content_At((int) value);
			case 26: return AOF_GetDSC_LOOPRECORD_Content_At(value);
			default: return "";
		}
	}

	/**
	 * Maps each value in order; an empty array gives an empty result.
	 */
	private String[] Contents(int[] values) {
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++)
			texts[i] = ContentAt(values[i]);
		return texts;
	}

	private String[] Contents(long[] values) {
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++)
			texts[i] = ContentAt(values[i]);
		return texts;
	}

	/**
	 * Every array method below goes through ContentAt, so the instance's paraId decides the texts,
	 * whatever the method name says. AOF_GetDSC_EV_Content on an instance built with paraId 2
	 * returns ISO texts.
	 */
	public String[] AOF_GetDSC_EV_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_ISO_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_SHUTTER_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_WB_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_FLASH_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_CSSIZE_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_FOV_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_OPMODE_Content(int[] values) { return Contents(values); }
	public String[] AOF_GetDSC_SELFTIMER_Content(int[] values) { return Contents(values); }
	/**
	 * The long overload keeps full 64-bit values for the parameters whose getters take long.
	 */
	public String[] AOF_GetDSC_MOVIESIZE_Content(long[] values) { return Contents(values); }
	public String[] AOF_GetDSC_COLORFILTER_Content(long[] values) { return Contents(values); }
	public String[] AOF_GetDSC_LOOPRECORD_Content(long[] values) { return Contents(values); }
}
