/*
 * Holds the camera's current settings and the options each one allows, grouped into small nested
 * holder objects plus plain int flags. The public constructor stores the flag arguments and then
 * calls InitAofWifiInfo, which creates every holder; until then each holder field is null. The
 * private Init methods fill a whole holder at once, while the private set methods change only one
 * or a few of its parts. List holders keep a current value, a count and an items array, while
 * cBitWise32 and cBitWise64 holders keep value, available and visible.
 */
package com.fenveno.SDK.aofcameralib;

public class AofWiFiInfo {
	public cEV ev ;
	public cISO iso;
	public cShutter shutter;
	public cAperture aperture;
	public cZoom zoom;//Optical and digital zoom
	public cPeriod_Cap period_cap;
	public cTimeElapse time_lapse;//Time_lapse command
	public cBitWise32 wb ;//BitWise White Balance
	public cBitWise32 flash ;//BitWise Flash
	public cBitWise32 cap_size;//BitWise Picture size
	public cBitWise64 mov_size;//BitWise Video Size
	public cBitWise32 img_quality;//Image Quality
	public cBitWise32 fov;//BitWise FOV
	public cBitWise64 color_filter;//BitWise color filter
	public cBitWise64 scene;//BitWise Scene Mode
	public cBitWise32 cap_mode;//BitWise Capture/Video Mode
	public cBitWise32 self_cap_mode;//BitWise Self Capture Mode
	public cBitWise32 cap_op_mode;//BitWise Capture Operation Mode
	public int infoID;//Info ID
	public int blink;//ui info::Blink mode
	public int ascn;//ui info::Aspect mode
	public int cs_aspectratio; // Camera Screen Aspect Ratio
	public int face_detect; // Face detection mode
	public int save_raw; // Save Raw mode
	public int animal_cap; // Animal capture mode
	public int burst_cap; // Burst capture mode
	public int motion_detect; // Motion Detection
	/**
	 * Set by the constructor and by setUnfoldMode, which widens a short to int.
	 */
	public int unfold_mode;
	public int notify_g_sensor; //開始錄影時自動偵測調整影像方向
	/**
	 * Written only by SetNightViewValue and zero until then, since the constructor does not take
	 * it.
	 */
	public int mNightView_Enable;
	/**
	 * Written only by setSupportListInfo, and zero until then.
	 */
	public long mSupportListInfo;
	
	/**
	 * Created by InitAofWifiInfo; setEis writes selectable and on together.
	 */
	public cEisMode eis;
    /**
     * Package-private, unlike the other holders; InitOIS writes its on flag.
     */
    cOisMode	mOISMode;
    
    /**
     * Non-static inner class, as are the other holders, so each instance belongs to one
     * AofWiFiInfo and is created through it, as InitAofWifiInfo does.
     */
    public class cOisMode{
    	public int on;
    	public byte[] reserved = new byte[12];

    	cOisMode() {}
    }
    
	/**
	 * Both fields are long; setEis writes them together and leaves reserved as created.
	 */
	public class cEisMode{
		public long selectable;
		public long on;
		public byte[] reserved = new byte[8];

		cEisMode() {}
	}
	/**
	 * Resolution aspect ratio
	 */
	cRes_Aspect_Ratio mResAspectRatio;
	
	/**
	 * Unlike the other list holders, count starts at zero rather than at the array size.
	 * MAX_UI_RESOLUTION_NUM is a per-instance final field rather than a static one.
	 */
	public class cRes_Aspect_Ratio{
		final int MAX_UI_RESOLUTION_NUM = 16;
		public int value;
		public int count;
		public int items[] = new int[MAX_UI_RESOLUTION_NUM];
		public byte reserved[] = new byte[8];

		cRes_Aspect_Ratio() {}
	}
	
	private int mEV ;
	private long mAvailableLoopRecord;
	
	/**
	 * Reads loop_record, declared further down, which exists once the constructor's
	 * InitAofWifiInfo call has run. Returns only the current value, not the available or visible
	 * masks.
	 */
	public long getLoopRecord() {
		return loop_record.value;
	}
	
	/**
	 * Parameters map in order onto the public flag fields, with brustCap going to burst_cap.
	 * InitAofWifiInfo runs last, so every holder exists before the object is returned.
	 */
	public AofWiFiInfo(int infoId, int blinkMod, int aScn,int csAspectRatio, int faceDetect,
			int saveRaw, int animalCap, int brustCap, int motionDetect,
			int unfoldMode, int notifySensor)
	{
		 infoID = infoId ;
		 blink = blinkMod ;
		 ascn = aScn ;
		cs_aspectratio = csAspectRatio ;
		 face_detect = faceDetect ;
		 save_raw = saveRaw ;
		 animal_cap = animalCap ;
		 burst_cap = brustCap;
		 motion_detect = motionDetect;
		 unfold_mode = unfoldMode;
		 notify_g_sensor = notifySensor;
		 InitAofWifiInfo();
	}

	/**
	 * count starts at MAX_TIME_LAPSE_ITEM_NUM, the full array length of 16, until InitTimeElapse
	 * replaces it. cPeriod_Cap, cAperture, cShutter, cISO and cEV start the same way with their
	 * own sizes.
	 */
	public class cTimeElapse{
		public static final int MAX_TIME_LAPSE_ITEM_NUM = 16;
		
		public int value;
		public int count = MAX_TIME_LAPSE_ITEM_NUM; 
		public int items[] = new int[MAX_TIME_LAPSE_ITEM_NUM];
		public byte reserved[] = new byte[16];

		cTimeElapse() {}
	}
	
	public class cPeriod_Cap{
		public static final int MAX_PERIOD_CAP_ITEM_NUM = 16; 

		public int value;
		public int count = MAX_PERIOD_CAP_ITEM_NUM; 
		public int items[] = new int[MAX_PERIOD_CAP_ITEM_NUM];
		public byte reserved[] = new byte[16];

		cPeriod_Cap() {}
	}
	
	
	/**
	 * InitZoom writes all seven ints and the reserved array in one call; no method here updates a
	 * single zoom field.
	 */
	public class cZoom{
	 	public int type;
	 	public int opt_step;
	 	public int dig_step;
	 	public int opt_curr_value; //current optical zoom level
	 	public int dig_curr_value; //current digital zoom level
	 	public int magnification_integer;
	 	public int magnification_decimal;
	 	public byte reserved[] = new byte[12];

	 	cZoom() {}
	}
	
	public class cAperture{
		public static final int MAX_APERTURE_ITEM_NUM = 66;
		
		public int value;
		public int count = MAX_APERTURE_ITEM_NUM;
		public int items[] = new int[MAX_APERTURE_ITEM_NUM];
		public byte reserved[] = new byte[16];

		cAperture() {}
	}
	
	public class cShutter{
		public static final int MAX_SHUTTER_ITEM_NUM = 66;
	
		public int value;
		public int count = MAX_SHUTTER_ITEM_NUM;
		public int items[] = new int[MAX_SHUTTER_ITEM_NUM];
		public byte reserved[] = new byte[16];

		cShutter() {}
	}
	
	public class cISO{
		public static final int MAX_ISO_ITEM_NUM = 16;
		
		public int value;
		public int count = MAX_ISO_ITEM_NUM;
		public int items[] = new int[MAX_ISO_ITEM_NUM];
		public byte reserved[] = new byte[16];

		cISO() {}
	}
	
    public class cEV
	{
    	public static final int MAX_EV_ITEM_NUM = 30;
        
        public int value;
        public int count = MAX_EV_ITEM_NUM;
        public int items[] = new int[MAX_EV_ITEM_NUM];
        public byte reserved[] = new byte[16];

        cEV() {}
	}
	
	
	/**
	 * value, available and visible are ints. Most set methods for these holders copy the available
	 * argument into visible as well.
	 */
	public class cBitWise32
	{
		public int value;
		public int available;
		public int visible;
		public byte reserved[] = new byte[20];

		cBitWise32() {}
	}
	
	/**
	 * Same layout as cBitWise32 but with long fields; mov_size, color_filter, scene and
	 * loop_record use this type.
	 */
	public class cBitWise64
	{
		public long value;
		public long available;
		public long visible;
		public byte reserved[] = new byte[24];

		cBitWise64() {}
	}
	
	/**
	 * Has no declared constructor and no reserved array; InitSetFocus writes the x, y and result
	 * fields together.
	 */
	public class cSetFocus{
		public int set_focus_id_x ;
		public int set_focus_id_y ;
		public int set_focus_result ;
	}
	
	/**
	 * Returns ev.value, which setEv writes.
	 */
	public int getEv() {
		return ev.value;
	}
	
	public void setAvailableValues(int large, int middle, int small,long difference, int mix, long variety, int medium, 
								int risk, long overlap,int insertsAndDeletes, int pause, long stupidity){				
	}
	
	/**
	 * Creates a fresh holder for every group, so calling it again drops all values set earlier.
	 * List counts go back to their array lengths with every item zero, and the resolution count
	 * goes back to zero.
	 */
	public void InitAofWifiInfo()
	{
		ev = new AofWiFiInfo.cEV();
		iso = new AofWiFiInfo.cISO();
		shutter = new AofWiFiInfo.cShutter();
		aperture = new AofWiFiInfo.cAperture();
		zoom = new AofWiFiInfo.cZoom();
		period_cap = new AofWiFiInfo.cPeriod_Cap();
		time_lapse = new AofWiFiInfo.cTimeElapse();
		wb = new AofWiFiInfo.cBitWise32();
		flash = new AofWiFiInfo.cBitWise32();
		cap_size = new AofWiFiInfo.cBitWise32();
		mov_size = new AofWiFiInfo.cBitWise64();
		img_quality = new AofWiFiInfo.cBitWise32();
		fov = new AofWiFiInfo.cBitWise32();
		color_filter = new AofWiFiInfo.cBitWise64();
		scene = new AofWiFiInfo.cBitWise64();
		cap_mode = new AofWiFiInfo.cBitWise32();
		self_cap_mode = new AofWiFiInfo.cBitWise32();
		cap_op_mode = new AofWiFiInfo.cBitWise32();
		loop_record = new AofWiFiInfo.cBitWise64();
		setfocus = new AofWiFiInfo.cSetFocus();
		eis = new AofWiFiInfo.cEisMode();
		mOISMode = new AofWiFiInfo.cOisMode();
		mResAspectRatio = new AofWiFiInfo.cRes_Aspect_Ratio();
		
    }
	
	
	/**
	 * Stores the caller's items and reserved arrays themselves, not copies, so later changes to
	 * those arrays show up here. Callers must keep count within items.length, since nothing here
	 * compares them. The other list Init methods below work the same way.
	 */
	private void InitEV(int value, int count, int[] items, byte[] reserved){
		ev.value = value;
		ev.count = count;
		ev.items = items;
		ev.reserved = reserved;
	}
	
	private void InitISO(int value, int count, int[] items, byte[] reserved){
		iso.value = value;
		iso.count = count;
		iso.items = items;
		iso.reserved = reserved;
	}
	
	private void InitShutter(int value, int count, int[] items, byte[] reserved){
		shutter.value = value;
		shutter.count = count;
		shutter.items = items;
		shutter.reserved = reserved;
	}
	
	private void InitAperture(int value, int count, int[] items, byte[] reserved){
		aperture.value = value;
		aperture.count = count;
		aperture.items = items;
		aperture.reserved = reserved;
	}
	
	private void InitZoom(int type, int opt_step, int dig_step, int opt_curr_value, int dig_curr_value,
						  int magnification_integer, int magnification_decimal, byte[] reserved){
		zoom.type = type;
		zoom.opt_step = opt_step;
		zoom.dig_step = dig_step;
		zoom.opt_curr_value = opt_curr_value;
		zoom.dig_curr_value = dig_curr_value;
		zoom.magnification_integer = magnification_integer;
		zoom.magnification_decimal = magnification_decimal;
		zoom.reserved = reserved;
	}
	
	private void InitPeriod_Cap(int value, int count, int[] items, byte[] reserved){
		period_cap.value = value;
		period_cap.count = count;
		period_cap.items = items;
		period_cap.reserved = reserved;
	}
	
	private void InitTimeElapse(int value, int count, int[] items, byte[] reserved){
		time_lapse.value = value;
		time_lapse.count = count;
		time_lapse.items = items;
		time_lapse.reserved = reserved;
	}
	
	/**
	 * Arguments come in the order available, visible, value, unlike the set methods, which take
	 * value first. Every mask Init method below keeps this order, and only these methods let
	 * visible differ from available.
	 */
	private void InitWB(int available, int visible, int value,byte[] reserved){
		wb.available = available;
		wb.visible = visible;
		wb.value = value;
		wb.reserved =reserved;
	}
	
	private void InitFlash(int available, int visible, int value,byte[] reserved){
		flash.available = available;
		flash.visible = visible;
		flash.value = value;
		flash.reserved =reserved;
	}
	
	private void InitCap_Size(int available, int visible,int value, byte[] reserved){
		cap_size.available = available;
		cap_size.visible = visible;
		cap_size.value = value;
		cap_size.reserved = reserved;
	}
	
	private void InitMov_Size(long available, long visible, long value, byte[] reserved){
		mov_size.available = available;
		mov_size.visible = visible;
		mov_size.value = value;
		mov_size.reserved = reserved;
	}
	
	private void InitImgQuality(int available, int visible, int value, byte[] reserved){
		img_quality.available = available;
		img_quality.visible = visible;
		img_quality.value = value;
		img_quality.reserved = reserved;
	}
	
	private void InitFov(int available, int visible, int value, byte[] reserved){
		fov.available = available;
		fov.visible = visible;
		fov.value = value;
		fov.reserved = reserved;
	}
	
	private void InitColorFilter(long available, long visible, long value, byte[] reserved){
		color_filter.available = available;
		color_filter.visible = visible;
		color_filter.value = value;
		color_filter.reserved = reserved;
	}
	
	private void InitScene(long available, long visible, long value, byte[] reserved){
		scene.available = available;
		scene.visible = visible;
		scene.value = value;
		scene.reserved = reserved;
	}
	
	private void InitCap_Mode(int available, int visible, int value, byte[] reserved){
		cap_mode.available = available;
		cap_mode.visible = visible;
		cap_mode.value = value;
		cap_mode.reserved = reserved;
	}
	
	private void InitSelfCapMode(int available, int visible, int value, byte[] reserved){
		self_cap_mode.available = available;
		self_cap_mode.visible = visible;
		self_cap_mode.value = value;
		self_cap_mode.reserved = reserved;
	}
	
	private void InitCapOpMode(int available, int visible, int value, byte[] reserved){
		cap_op_mode.available = available;
		cap_op_mode.visible = visible;
		cap_op_mode.value = value;
		cap_op_mode.reserved = reserved;
	}
	
	private void InitLoopRecord(long available, long visible, long value, byte[] reserved){
		loop_record.available = available;
		loop_record.visible = visible;
		loop_record.value = value;
		loop_record.reserved = reserved;
	}
	
	private void InitSetFocus(int set_focus_id_x, int set_focus_id_y, int set_focus_result){
		setfocus.set_focus_id_x = set_focus_id_x;
		setfocus.set_focus_id_y = set_focus_id_y;
		setfocus.set_focus_result = set_focus_result;
	}

	/**
	 * Declared after the methods but created in InitAofWifiInfo like the other holders;
	 * getLoopRecord, setLoopRecord and InitLoopRecord use it.
	 */
	public cBitWise64 loop_record;
	public cSetFocus setfocus;
	
	/**
	 * Changes only the current value; count and items from InitEV stay as they were.
	 */
	private void setEv(int value) {
		ev.value = value;
	}
	
	/**
	 * Mirrors available into visible: setLoopRecord(1, 3) leaves value 1, available 3 and visible
	 * 3.
	 */
	private void setLoopRecord(long value, long available) {
		loop_record.value = value;
		loop_record.available = available;
		loop_record.visible = available;
	}

	private void setCapOpMode(int value, int available) {
		cap_op_mode.value = value;
		cap_op_mode.available = available;
		cap_op_mode.visible = available;
	}
	
	private void setSelfCapMode(int value, int available) {
		self_cap_mode.value = value;
		self_cap_mode.available = available;
		self_cap_mode.visible = available;
	}

	private void setCapMode(int value, int available) {
		cap_mode.value = value;
		cap_mode.available = available;
		cap_mode.visible = available;
	}
	
	private void setScene(long value, long available) {
		scene.value = value;
		scene.available = available;
		scene.visible = available;
	}
	
	/**
	 * Sets only value and available, so visible keeps whatever InitImgQuality last gave it.
	 */
	private void setImageQuality(int value, int available) {
		img_quality.value = value;
		img_quality.available = available;
	}
	
	private void setMovSize(long value, long available) {
		mov_size.value = value;
		mov_size.available = available;
		mov_size.visible = available;
	}
	
	private void setCapSize(int value, int available) {
		cap_size.value = value;
		cap_size.available = available;
		cap_size.visible = available;
	}
	
	private void setWhiteBalance(int value, int available) {
		wb.value = value;
		wb.available = available;
		wb.visible = available;
	}
	
	/**
	 * Takes a short and widens it to the int cs_aspectratio, so negative shorts stay negative.
	 */
	private void setAspectRatio(short cs_aspectratio) {
		this.cs_aspectratio = cs_aspectratio;
	}
	
	private void setUnfoldMode(short unfold_mode) {
		this.unfold_mode = unfold_mode;
	}
	
	private void setInfoId(int infoID) {
		this.infoID = infoID;
	}
	
	private void setNotifySensor(int notify_g_sensor) {
		this.notify_g_sensor = notify_g_sensor;
	}
	
	/**
	 * Writes both EIS longs and keeps the reserved bytes as they were.
	 */
	private void setEis(long selectable, long on) {
		eis.selectable = selectable;
		eis.on = on;
	}
	
	private void setMotionDetectionInfo(int motiondetect){	
		this.motion_detect = motiondetect;
	}

	/**
	 * Sets only the on flag of mOISMode; reserved keeps the array made at creation.
	 */
	private void InitOIS(int _on){
		mOISMode.on = _on;
	}
	
	/**
	 * Replaces all four parts at once and stores the caller's arrays themselves. It is the only
	 * method that moves count off its zero default.
	 */
	private void InitResAspectRatioInfo(int value, int count, int[] items, byte[] reserved){
		mResAspectRatio.value = value;
		mResAspectRatio.count = count;
		mResAspectRatio.items = items;
		mResAspectRatio.reserved = reserved;
	}
	
	/**
	 *  NightView flag set
	 */
	private void SetNightViewValue(int flag){
		this.mNightView_Enable = flag; 
	}
	
	/**
	 * Stores the flag word as given, with no masking.
	 */
	private void setSupportListInfo(long flag){
		this.mSupportListInfo = flag;
	}
}
