/*
 * Drives the camera app's slide-out settings drawer, which has a main list with one row per
 * setting in MAIN_MENU_ITEM order and a sub list filled with the choices for whichever row was
 * tapped. The host activity supplies the values, both through mCallback.request_ActivityToDo pulls
 * when the fragment starts and through requestToDo pushes while it is registered. Each
 * Aof_UpdateDataSet_* method rewrites one row's visibility, subtitle and icon from those values,
 * the model flags set by Aof_UpdateSupportState and the cached op mode. Tapping a row builds its
 * choices through an Aof_Create*SubMenuDataSet method. Tapping a choice sends the value back
 * through an Aof_ChangeSetting_* request and returns to the main list. One shared instance lives
 * in a static field from getInstance until onDestroy or delInstance.
 */
package com.fenveno.pixproapp_common_liveview.frg_slidemenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.Aof_CommonUtilities;
import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;
import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResManager;

import java.util.ArrayList;
import java.util.Locale;

public class AofFrg_SlideMenuUI extends Fragment implements IRequest_FragmentToDo{
	/**
	 * Shared instance handed out by getInstance. It is cleared by delInstance and by onDestroy, so
	 * the next getInstance call builds a fresh fragment with fresh arguments instead of returning
	 * a destroyed one.
	 */
	static private AofFrg_SlideMenuUI mAofFrg_SlideMenuUI = null;
	
	final String TAG = "[AofFrg_SlideMenuUI] ";
	//item group identity
	final int ITEM_CSSIZE                = 0 ;
	final int ITEM_MOVIESIZE             = 1 ;
	final int ITEM_LOOPREC               = 2 ; 
	final int ITEM_TIMELAPSEMOVIE        = 3 ; 
	final int ITEM_MOTIONDETECTION       = 4 ; 
	final int ITEM_EIS                   = 5 ;
	final int ITEM_OIS                   = 6 ; 
	final int ITEM_COLOREFFECT           = 7 ;
	final int ITEM_GSENSORMAGIC          = 8 ; 
	final int ITEM_NIGHTVIEW             = 9 ; 
	final int ITEM_GEOTAGGING            = 10; 
	final int ITEM_LEVELSENSOR           = 11; 
	final int ITEM_POWEROFF              = 12; 
	final int ITEM_WIFIOFF               = 13; 
	final int ITEM_FOV                   = 14;
	final int ITEM_CAPBURST              = 15; 
	final int ITEM_TOUCHFOCUS            = 16; 
	final int ITEM_TOUCHCAPTURE          = 17; 
	final int ITEM_FORMATSD              = 18; 
	final int ITEM_RESET                 = 19; 
	final int ITEM_CHANGPWD              = 20; 
	final int ITEM_ABOUT                 = 21; 
	
	/**
	 * String ids for the main rows. A row's position in this array is its group id, so entries
	 * must stay in the same order as the ITEM_ constants above, which index mMainItemList directly
	 * and label the click-handler cases. Aof_CreateMainMenuItemList also picks each row's starting
	 * state from its index range (up to 7, 8 to 17, 18 and above), so inserting an entry in the
	 * middle shifts those ranges.
	 */
	final int[] MAIN_MENU_ITEM = {R.string.STR_menu_image_size,
					              R.string.STR_menu_movie_size,
					              R.string.STR_menu_loop,
					              R.string.STR_menu_lapsemovie,
					              R.string.STR_menu_motion_detection,
					              R.string.STR_menu_eis,
					              R.string.STR_menu_ois,
					              R.string.STR_menu_color,
					              R.string.STR_gsensor,
					              R.string.STR_menu_night_view,
					              R.string.STR_menu_geotagging,
					              R.string.STR_menu_leve_lsensor,
					              R.string.STR_menu_power_off,
					              R.string.STR_menu_wifi_saving,
					              R.string.STR_fieldofview,
					              R.string.STR_menu_cap_burst,
					              R.string.STR_menu_touch_focus,
					              R.string.STR_menu_touch_capture,
					              R.string.STR_menu_format,
					              R.string.STR_menu_reset,
					              R.string.STR_menu_password,
					              R.string.STR_menu_about
										};
	
	// display order of the movie size sub menu items
	final long[] MOVIE_SIZE_ORDER_LIST =  {  
					                    1073741824L, 536870912L, 4398046511104L, 2199023255552L, 8388608L, 4194304L,
					                    2097152L, 16777216L, 134217728L, 67108864L, 33554432L, 268435456L, 549755813888L, 2147483648L,
					                    137438953472L, 17179869184L, 8589934592L, 524288L, 262144L, 131072L, 1048576L, 1099511627776L,
					                    4294967296L, 32768L, 65536L, 68719476736L, 274877906944L, 2048L, 1024L, 512L, 4096L, 128L, 64L, 32L,
					                    256L, 34359738368L, 4L, 2L, 1L, 8L, 16L
				                      };
	
	//---------------------------------------
	private RelativeLayout mMainMenuGroup = null;
	/**
	 * The main and sub groups take the same area. Aof_UpdateUI_ShowMainMenu and
	 * Aof_UpdateUI_ShowSubMenu make exactly one of them visible and keep mInSubMenu in step with
	 * that choice.
	 */
	private RelativeLayout mSubMenuGroup  = null;
	
	private ImageView      mMainMenuBack      = null;
	private ListView       mMainMenuContainer = null;
	
	private ImageView      mSubMenuBack      = null;
	private TextView       mSubMenuhead      = null;
	private ListView       mSubMenuContainer = null;

	private TextView       mMainMenuhead  = null;
	
	private Context        mContext       = null;
	
	/**
	 * Last op mode reported by a parameter update with id 0 or 18. Several rows compare it with
	 * fixed op-mode values to decide whether they are disabled, so it must be set before those
	 * rows are rebuilt. For that reason the id-0 pass of Aof_UpdateParameterInfo reads it before
	 * any other block.
	 */
	private int mCurOpMode           = 8;
	/**
	 * Cached level-sensor on/off. It is only refreshed by parameter id 29 on models with
	 * mIsSupportLevelSensor, and it is replayed whenever id 28 rebuilds the level-sensor row.
	 */
	private boolean mIsLevelSensorOn = false;
	/**
	 * Cached unfold mode. Aof_UpdateDataSet_LevelSensor enables the level-sensor row only when
	 * this equals 6, so the default keeps that row enabled until a parameter update with id 28
	 * reports a different mode.
	 */
	private int mCurUnfoldMode       = 6;
	/**
	 * Cached touch focus, touch capture and auto-move switches. They are read from the activity in
	 * Aof_UpdateUI_EnableSupportUI and overwritten by requestToDo pushes. The sub menus for these
	 * three rows are built from these flags rather than from a fresh request.
	 */
	private boolean mEnableTouchFocus        = false;
	private boolean mEnableTouchCapture      = false;
	private boolean mEnableIndomAutoMove     = false;
	//-------------------------------------------------------
	private boolean mInSubMenu              = false;
	
	/**
	 * Capability flags derived only from the enableState bit mask in Aof_UpdateSupportState. Most
	 * row builders consult one of them first and hide their row when the flag is off.
	 */
	private boolean mIsSupportLevelSensor   = false;
	private boolean mIsSupportUnfoldMode    = false;
	private boolean mIsSupportTouchFocus    = false;
	private boolean mIsDV136Model           = false;
	private boolean mIsDV122Model           = false;
	private boolean mIsDV138Model           = false;
	private boolean mIsSupportTimeLapse     = false;
	//------Menu item list for drawer list view ---------------
	private ArrayList<Aof_MainMenuItem > mMainItemList = null;
	/**
	 * Adapter for mMainItemList. The row builders only change item objects, and those changes are
	 * pushed to the list view through UpdateDataSet followed by notifyDataSetChanged on this
	 * adapter.
	 */
	private Aof_MainItemAdapter      mMainMenuAdapter  = null;
	//---------------------------
	private ArrayList<Aof_SubMenuItem> mSubItemList   = null ;
	/**
	 * The sub list is created once in onCreateView and reused. Each Aof_Create*SubMenuDataSet
	 * method clears and refills it, and the main click handler then hands it to this adapter.
	 */
	private Aof_SubItemAdapter mSubMenuAdapter    = null ;
	/*************************************************************************
	 * Aof interface
	 ************************************************************************/
	IRequest_ActivityToDo   mCallback = null;
	/********************************************************************
	 * member variable
	 ********************************************************************/
	 private int    mStorageType                 = 1;
	 /**
	  * Locale seen at onCreate. onConfigurationChanged uses it to re-read row titles only when the
	  * language actually changed, not on every configuration change such as rotation.
	  */
	 Locale mCurLocal         = null ;
	/*************************************************************************
	 * Static interfaces
	 ************************************************************************/
	
	public static AofFrg_SlideMenuUI getInstance(long enableState) {
		// The first call creates the fragment and stores enableState in its arguments so that
		// onCreateView can apply it. Later calls reuse the same instance and apply the new mask at
		// once without touching the arguments, so onCreateView on a new view still reads the mask
		// stored by the first call.
		if (null == mAofFrg_SlideMenuUI) {
			mAofFrg_SlideMenuUI = new AofFrg_SlideMenuUI();
			Bundle bundle = new Bundle();
			bundle.putLong("aofFrg.parameter.supportlist.value", enableState);
			mAofFrg_SlideMenuUI.setArguments(bundle);
		} else {
			mAofFrg_SlideMenuUI.Aof_UpdateSupportState(enableState);
		}
		return mAofFrg_SlideMenuUI;
	}

	public static void delInstance() {
		mAofFrg_SlideMenuUI = null;
	}

	/**
	 * Maps the enableState bit mask onto the capability and model flags. Bits are tested in the
	 * order 0x1, 0x4, 0x2 and only the first set bit counts: a mask of 0x5 takes the 0x1 branch
	 * and 0x6 takes the 0x4 branch. A mask with none of the three bits, including 0, reaches the
	 * only branch that turns touch focus on, and there all three model flags are false.
	 */
	private void Aof_UpdateSupportState(long enableState) {
		if ((enableState & 0x1) > 0) {// DV-136 model
			mIsSupportLevelSensor   = true;
			mIsSupportUnfoldMode    = true;
			mIsSupportTouchFocus    = false;
			//----------------------------------
			mIsDV136Model           = true;
			mIsDV122Model           = false;
			mIsDV138Model           = false;
			
			mIsSupportTimeLapse     = false;
		}else if ((enableState & 0x4) > 0) {// DV-138 model
			mIsSupportLevelSensor   = true;
			mIsSupportUnfoldMode    = true;
			mIsSupportTouchFocus    = false;
			//
			mIsDV136Model           = false;
			mIsDV122Model           = false;
			mIsDV138Model           = true;
			
			mIsSupportTimeLapse     = true;
		}else if ((enableState & 0x2) > 0) {// DV-122 model
			mIsSupportLevelSensor   = false;
			mIsSupportUnfoldMode    = false;
			mIsSupportTouchFocus    = false;		
			//
			mIsDV136Model           = false;
			mIsDV122Model           = true;
			mIsDV138Model           = false;
			
			mIsSupportTimeLapse     = false;
		}else{
			mIsSupportTouchFocus    = true;		
			
			mIsSupportLevelSensor   = false;
			mIsSupportUnfoldMode    = false;
			//
			mIsDV136Model           = false;
			mIsDV122Model           = false;
			mIsDV138Model           = false;
			
			mIsSupportTimeLapse     = false;
			
		}
	
		return;
	}

	/*************************************************************************
	 * Aof Java Fragment override interfaces
	 ************************************************************************/
	 @Override
	 public void onAttach(Context context) {
	   super.onAttach(context);
	   Aof_LogCat.lifeCycle_Log( TAG, "onAttach" );
	   
	   mContext = context;
		// The cast fails with a clearer message when the host activity does not implement
		// IRequest_ActivityToDo. The rest of the class uses mCallback without a null check, so the
		// fragment cannot work attached to any other activity.
		try {
			mCallback = (IRequest_ActivityToDo) context;
			mContext  = context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement IRequest_ActivityToDo");
		}
		return;
	 }
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Aof_LogCat.lifeCycle_Log( TAG, "onCreate" );
	    
	    // The rows are built here, before onCreateView binds the adapter to mMainItemList. The
	    // titles are resolved through mContext, which onAttach has already set because it runs
	    // before onCreate.
	    Aof_CreateMainMenuItemList();
	    //
	    mCurLocal = getResources().getConfiguration().locale;
	    return;
	 }
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 Aof_LogCat.lifeCycle_Log( TAG, "onCreateView" );
		 //0. obtain view from inflater and storage instance of need view.
		 View              contentView = inflater.inflate(R.layout.pixproapp_common_lv_frgui_slidemenu, container, false);
		 
		 //
		 mMainMenuGroup  = (RelativeLayout)contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_group);
		 mSubMenuGroup   = (RelativeLayout)contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_group);
		 //
		 mMainMenuBack     = (ImageView)contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_back); 
		 mMainMenuContainer= (ListView)contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_itemcontainer);
		 
		 mSubMenuBack        =(ImageView) contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_back);
		 mSubMenuhead        =(TextView) contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_title);
		 mSubMenuContainer   =(ListView)contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_itemcontainer);
		 
		 mMainMenuhead   = (TextView)contentView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_title);
		 
		 //1.Regist adapters and listeners.
		 mMainMenuAdapter = new Aof_MainItemAdapter(mContext, mMainItemList);
		 // The main adapter is bound to the same list instance that the row builders edit, so
		 // later updates only need UpdateDataSet and notifyDataSetChanged.
		 mMainMenuContainer.setAdapter(mMainMenuAdapter);
		 mMainMenuContainer.setOnItemClickListener(mMainMenuItemOnClick);
			
		 //
		 mSubItemList    = new ArrayList<Aof_SubMenuItem>();
		 // The sub list starts empty and is only filled when a main row is tapped.
		 mSubMenuAdapter = new Aof_SubItemAdapter(mContext, mSubItemList);
		 mSubMenuContainer.setAdapter(mSubMenuAdapter);
		 mSubMenuContainer.setOnItemClickListener(mSubMenuItemOnClick);
		 
		 // The main back button asks the activity to close the whole drawer. The sub back button
		 // only swaps back to the main list inside the drawer.
		 mMainMenuBack.setOnClickListener(mMainMenuBackOnClick);
		 mSubMenuBack.setOnClickListener(mSubMenuBackOnClick);
		 //2.--Update default enable state, note : the enable state must update before update UI---
		 {
			 // Reads the mask that getInstance stored when it created this instance; a later mask
			 // passed to getInstance is applied directly and is not stored here.
			 Bundle supportStateBundle = getArguments();
			 long   enableState        = supportStateBundle.getLong("aofFrg.parameter.supportlist.value");
			 Aof_UpdateSupportState(enableState);
		 }
	
		 return contentView;
	 }
	 
	 @Override
	 public void onStart() {
	    // Registering first lets requestToDo pushes arrive from this point on. The full pull in
	    // Aof_UpdateUI_EnableSupportUI then rebuilds every row from the activity's current state,
	    // overwriting whatever the rows held before the fragment stopped.
	    super.onStart();
	    Aof_LogCat.lifeCycle_Log( TAG, "onStart" );
	    //1. If app want to update ui, request these fragment update by call regist and unregist liveview callback interface.
	    mCallback.registLVCallBack(AofFrg_SlideMenuUI.this);
	    //2. update enable items
	    Aof_UpdateUI_EnableSupportUI();
	   
	 }
	 
	 @Override 
	 public void onResume() {
		 super.onResume();
		 Aof_LogCat.lifeCycle_Log( TAG, "onResume" );
		 // The layout-direction bits of screenLayout decide which back arrow is shown, so the
		 // arrow points the right way in right-to-left layouts. The check runs on every resume.
		 boolean isLayoutRight = ((getResources().getConfiguration().screenLayout 
				                       & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL);
		if (!isLayoutRight){
			mMainMenuBack.setImageResource(R.drawable.commonapp_back);
			mSubMenuBack.setImageResource(R.drawable.commonapp_back);
		}else{
			mMainMenuBack.setImageResource(R.drawable.commonapp_back_rtl);
			mSubMenuBack.setImageResource(R.drawable.commonapp_back_rtl);
		}
		 return;
	}

	 @Override 
	 public void  onConfigurationChanged(Configuration newConfig){
	    // Only a locale change is handled. Titles are re-read from resources because the rows
	    // store resolved strings, not resource ids. Subtitles set by the row builders are not
	    // re-read here and keep their old text until a later update rewrites them.
	    super.onConfigurationChanged(newConfig);
	    Aof_LogCat.lifeCycle_Log( TAG, "onConfigurationChanged" );
	    //
	    if ( newConfig.locale.equals(mCurLocal)==false ){  //user change new locale setting.
	    	Aof_LogCat.lifeCycle_Log( TAG, "newConfig : " + newConfig.locale );
	    	mCurLocal = newConfig.locale ;
	    	mMainMenuhead.setText(getResources().getString(R.string.STR_menu_title));
	    	//Update drawer item titles
		    if (null != mMainItemList) {
		    	// Relies on mMainItemList holding exactly MAIN_MENU_ITEM.length rows in the same
		    	// order, which Aof_CreateMainMenuItemList ensures.
		    	for ( int index = 0 ; index < MAIN_MENU_ITEM.length ; index++ ){
		    		mMainItemList.get(index).setTitleContent(getResources().getString(MAIN_MENU_ITEM[index]));
		    	}
		    	mMainMenuAdapter.notifyDataSetChanged();
		    } 
	    }
	    
		return;
	}    

	 @Override
	 public void onPause() {
	    super.onPause();
	    Aof_LogCat.lifeCycle_Log( TAG, "onPause" );
	 }
	
	 @Override
	 public void onStop() {
	    // Unregistering here pairs with the registration in onStart, so no requestToDo push
	    // reaches the fragment while it is stopped.
	    super.onStop();
	    Aof_LogCat.lifeCycle_Log( TAG, "onStop" );
	    //1. If app on ui callback, remember unregist befor onStop.
	    mCallback.unRegistLVCallBack(AofFrg_SlideMenuUI.this);
	    
	    // Resets the drawer to the main list so it reopens there. The sub list is only rebuilt
	    // when a main row is tapped, so an open sub menu would otherwise keep its old choices.
	    if (mInSubMenu) {
			Aof_UpdateUI_ShowMainMenu();
		}
	 }
	
	 @Override
	 public void onDestroy() {
	    Aof_LogCat.lifeCycle_Log( TAG, "onDestroy" );
	    // Clears the static instance so that getInstance builds a new fragment rather than
	    // returning this destroyed one.
	    mAofFrg_SlideMenuUI = null;
	    super.onDestroy();
	 }

	 @Override
	 public void onDetach() {
	    Aof_LogCat.lifeCycle_Log( TAG, "onDetach" );
	    super.onDetach();
	 }

	 /*************************************************************************
	  * Inner functional concreate
	  ************************************************************************/
	 public void Aof_UpdateUI_ShowMainMenu() {
		 // Only visibility and mInSubMenu change here. The sub list contents are left as they are
		 // and are replaced on the next row tap.
		 mMainMenuGroup.setVisibility(View.VISIBLE);
		 mSubMenuGroup.setVisibility(View.INVISIBLE) ; 
		 
		 mInSubMenu = false ; 
		 return;
	}
	 
	/**
	 * Same switch as the overload below, but it leaves the sub-menu title as it was.
	 */
	public void Aof_UpdateUI_ShowSubMenu() {
		mMainMenuGroup.setVisibility(View.INVISIBLE);
		mSubMenuGroup.setVisibility(View.VISIBLE)   ;
		
		mInSubMenu = true ; 
		return;
	}
	/**
	 * grpoupID indexes MAIN_MENU_ITEM, so the sub-menu title becomes the tapped row's title. It
	 * must be in the range 0 to 21.
	 */
	public void Aof_UpdateUI_ShowSubMenu(int grpoupID) {
		mMainMenuGroup.setVisibility(View.INVISIBLE);
		mSubMenuGroup.setVisibility(View.VISIBLE)   ;
		
		//update subMenu HeaderShow
		mSubMenuhead.setText(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[grpoupID]));
		//-----------------------------
		mInSubMenu = true ; 
	}
	 
	 /********************************************************
	  * New item need add in below add append end
	  *********************************************************/
	 private void Aof_CreateMainMenuItemList() {
		 // Drops any earlier list so a second onCreate starts from fresh rows.
		 if (null != mMainItemList) {
			 mMainItemList.clear();
			 mMainItemList = null ;
		 }
		 //--------------------------------------------
		 mMainItemList    = new ArrayList<Aof_MainMenuItem>();
		 // Each row's group id is its index, which keeps mMainItemList.get(ITEM_x) valid
		 // everywhere else. Starting states by range: indexes 0 to 7 start INVISIBLE with "---",
		 // the fifth argument true and the commonapp_6m drawable; 8 to 17 start INVISIBLE with
		 // "---", except geotagging (10), which starts VISIBLE; 18 to 21 start VISIBLE with an
		 // empty subtitle. Rows that start hidden stay hidden until their Aof_UpdateDataSet_*
		 // method makes them visible.
		 for (int gidIndex =0 ; gidIndex < MAIN_MENU_ITEM.length ; gidIndex++)
		 {
			 Aof_MainMenuItem item = null;
			 
			 if (gidIndex <= 7)
				 item = new Aof_MainMenuItem(gidIndex, 
						                 Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[gidIndex]), 
						                 "---", 
						                 Aof_MainMenuItem.INVISIBLE , true , R.drawable.commonapp_6m); 
			 else
			 {
                 if (gidIndex <=17) 
                 {
                	 if (ITEM_GEOTAGGING == gidIndex) {
                		 item = new Aof_MainMenuItem(gidIndex,
								                     Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[gidIndex]), 
								                    "---", 
								                    Aof_MainMenuItem.VISIBLE , false , -1); 
                	 }else{
						 item = new Aof_MainMenuItem(gidIndex,
								                     Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[gidIndex]), 
								                    "---", 
								                    Aof_MainMenuItem.INVISIBLE , false , -1); 
                	 }
				 }else
                	 item = new Aof_MainMenuItem(gidIndex,
								                 Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[gidIndex]), 
								                 "", 
								                 Aof_MainMenuItem.VISIBLE , false , -1);
			 }
			 //
			 mMainItemList.add(item);
		 }
		 //-------------------------------
		 return;
	}
		 
	 /**
	  * Full pull of the activity's state, run on every onStart. The order is touch settings first,
	  * then the parameter bundle, which sets mCurOpMode and re-applies the touch rows with it,
	  * then the private profile, geotagging and finally the storage-dependent rows. Null
	  * parameter, private-profile and device-state bundles are skipped, but the touch, auto-move
	  * and geotagging results are used without a null check.
	  */
	 private void Aof_UpdateUI_EnableSupportUI(){
		 //0. touch focus, touch capture and auto move enable states
		 {
			 mEnableTouchFocus     = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GET_TOUCHFOCUS_STATE, null , null).getBoolean("aofFrg.touchfocus.enable.state");
			 Aof_UpdateDataSet_TouchFocus(mEnableTouchFocus);
		 }
		 //----------------------------------------------
		 {
			 mEnableTouchCapture   = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GET_TOUCHCAPTURE_STATE, null , null).getBoolean("aofFrg.touchcapture.enable.state");
			 Aof_UpdateDataSet_TouchCapture(mEnableTouchCapture);
		 }
		 //----------------------------------------------
		 {
			 mEnableIndomAutoMove  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GET_INDOMEAUTOMOVE_STATE, null , null).getBoolean("aofFrg.indomeautomove.enable.state");
			 Aof_UpdateDataSet_IndomeAutoMove(mEnableIndomAutoMove);
		 }
		 //----------------------------------------------
		 //1.Request current api.
		 {
			 Bundle   paraBuddle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PARAMETER_UPDATE, null, null);
		     //2. Parse api state.
			 if (null != paraBuddle) {
				Aof_UpdateParameterInfo(paraBuddle);   
			 }
		 }
		 //---------------------------------------------------------------------------------------
		  {
			  Bundle   privateProfileBuddle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE, null, null);
			  if (null != privateProfileBuddle) {
				  Aof_UpdatePrivateProfileInfo(privateProfileBuddle);
			  }
		  }
		  //---------------------------------------------------------------------------------------
		  {
			  Bundle   gpsStateResultBuddle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GEOTAGGING_STATE, null, null);
			  //geotagging ----------------------- 
			  Aof_UpdateDataSet_GeotaggingState(gpsStateResultBuddle);
		  }
		  //---------------------------------------------------------------------------------------
		  if (null != mMainItemList) {
			  //
             if (mIsDV122Model) {
            	  // Format, reset and password are hidden whenever mIsDV122Model is set. Otherwise
            	  // reset and password are always shown and the format row depends on the device
            	  // state.
            	  mMainItemList.get(ITEM_FORMATSD).setVisivbleState(Aof_MainMenuItem.INVISIBLE);
            	  mMainItemList.get(ITEM_RESET).setVisivbleState(Aof_MainMenuItem.INVISIBLE);
            	  mMainItemList.get(ITEM_CHANGPWD).setVisivbleState(Aof_MainMenuItem.INVISIBLE);
			 }else{
				  // A null device-state bundle simply leaves format VISIBLE. Otherwise
				  // Aof_UpdateDeviceStateInfo decides, and it also pushes the list to the adapter
				  // when the state id is 0 or 13.
				  Bundle  deviceStateDM = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE, null, null);
				  if (null != deviceStateDM){
					  Aof_UpdateDeviceStateInfo(deviceStateDM);
				  }else{
					  mMainItemList.get(ITEM_FORMATSD).setVisivbleState(Aof_MainMenuItem.VISIBLE);
				  }
				  
				  mMainItemList.get(ITEM_RESET).setVisivbleState(Aof_MainMenuItem.VISIBLE);
      			  mMainItemList.get(ITEM_CHANGPWD).setVisivbleState(Aof_MainMenuItem.VISIBLE);
			  }
		  }
		  return;
	}
		 
	/**
	 * Only state ids 0 and 13 carry a storage type to act on. Any other id is ignored and leaves
	 * mStorageType and the adapter untouched. The type is cached in mStorageType and passed to
	 * Aof_UpdateUI_StorageType for the format row.
	 */
	private void Aof_UpdateDeviceStateInfo(Bundle deviceStateBuddle)
		{
			int    deviceStateID = deviceStateBuddle.getInt("aofFrg.stateid");
			if (0 == deviceStateID
					||13 == deviceStateID) {
				//-----------------------------
			    mStorageType  = deviceStateBuddle.getInt("aofFrg.state.storagetype");
			    //
			    Aof_UpdateUI_StorageType(mStorageType);
			    //
			    mMainMenuAdapter.UpdateDataSet(mMainItemList);
			    mMainMenuAdapter.notifyDataSetChanged();
			}
				
			return;
	    }
	
		// id 0 refreshes every parameter in turn, any other id only refreshes its own item
		private void Aof_UpdateParameterInfo(Bundle parameterBuddle){
			// The switch relies on fall-through. Each block ends with a test that breaks only for
			// a non-zero id, so a specific id runs its own block and stops, while id 0 enters at
			// case 0 and runs every block down to case 32. The op-mode block comes first so that
			// every later block sees the new mCurOpMode. Example: id 11 rebuilds only the
			// movie-size row and refreshes the adapter inside its block, while id 0 rebuilds every
			// row and refreshes once after the switch.
			int    upParaID = parameterBuddle.getInt("aofFrg.infoid");
			switch (upParaID) {
			case 0:
			// Id 18 carries a new op mode. Touch focus and capture depend on it, so both are
			// re-evaluated with the cached enable flags.
			case 18:
				{
					mCurOpMode         = (int)parameterBuddle.getLong("aofFrg.paravalue.opmode");   
					//--update touch setting-------------------
					Aof_UpdateDataSet_TouchFocus(mEnableTouchFocus);
					Aof_UpdateDataSet_TouchCapture(mEnableTouchCapture);
					if (0 != upParaID) {
						break;
					}
				}
			case 27:
				{
					int motionDetection         = parameterBuddle.getInt(  "aofFrg.paravalue.motion.detection");   
	                boolean supportState        = parameterBuddle.getBoolean("aofFrg.parastate.motion.detection") ; 
					// Motion detection counts as supported only in op mode 64. In any other mode
					// the value passed is forced to 0, so the row shows Off whatever the device
					// reports.
					Aof_UpdateDataSet_MotionDetection((mCurOpMode==64), 
	                                                     (mCurOpMode==64)?motionDetection:0);
					if (0 != upParaID) {
						break;
					}
				}
				//------------------------------------
			case 26:
				{
					boolean isSurpport          = parameterBuddle.getBoolean("aofFrg.parastate.looprecord");
					int    loopRecState         = parameterBuddle.getInt("aofFrg.paravalue.looprecord");   

					// The loop row's visibility follows mIsDV136Model. For a lone id 26 the
					// adapter is refreshed only while the main list is showing.
					Aof_UpdateDataSet_LoopRec(mIsDV136Model, loopRecState);
					if (0 != upParaID) {
						if (!mInSubMenu) {
							mMainMenuAdapter.UpdateDataSet(mMainItemList);
							mMainMenuAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
				//------------------------------------
			case 10:
				{
					Aof_UpdateDataSet_CapSize(parameterBuddle.getBoolean("aofFrg.parastate.cssize"),
							                    parameterBuddle.getInt( "aofFrg.paravalue.cssize"));
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
                //----------------------------------------
			case 11:
				{
					Aof_UpdateDataSet_MovieSize(parameterBuddle.getBoolean("aofFrg.parastate.moviesize"),
							                    parameterBuddle.getLong( "aofFrg.paravalue.moviesize"));
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
                //-----------------------------------------
			case 28:
				{
					// The unfold mode is taken from the bundle only on models with
					// mIsSupportUnfoldMode. Otherwise the cached value, 6 by default, is reused,
					// which keeps the row enabled.
					if (mIsSupportUnfoldMode) {
						mCurUnfoldMode = parameterBuddle.getInt("aofFrg.paravalue.unfoldmode");
						
					}
					Aof_UpdateDataSet_LevelSensor(mIsSupportLevelSensor, mCurUnfoldMode,mIsLevelSensorOn);
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
				//---------------------------------------------------------------------------------
			case 29:
				{
	                 if (mIsSupportLevelSensor) {
						 // Any non-zero value counts as on.
						 mIsLevelSensorOn = (parameterBuddle.getInt("aofFrg.paravalue.notify.gsensor")==0)?false : true;
					}
	                 Aof_UpdateDataSet_LevelSensor(mIsSupportLevelSensor, mCurUnfoldMode, mIsLevelSensorOn);
	                 if (0 != upParaID) {
	                	 mMainMenuAdapter.UpdateDataSet(mMainItemList);
	                	 mMainMenuAdapter.notifyDataSetChanged();
	                	 break;
	                 }
	        	}
	            //-----------------------------------------------------------------
			case 14:
				{
					boolean isSupport   = parameterBuddle.getBoolean("aofFrg.parastate.color.filter");  
					long        colorFilter = parameterBuddle.getLong( "aofFrg.paravalue.color.filter");  
					
					// On mIsDV138Model the colour row is forced to disabled in op modes 8192,
					// 65536 and 32768, even when the device reports support.
					if (mIsDV138Model 
							&&(mCurOpMode==8192
							  ||mCurOpMode==65536
				              ||mCurOpMode==32768)
						) {
						isSupport = false;
					}
					Aof_UpdateDataSet_ColorFilter(isSupport, colorFilter);
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
			    //-------------------------------------------
			case 7:
				{
					Aof_UpdateDataSet_TimeLapseRec(parameterBuddle.getBoolean("aofFrg.parastate.time.lapse.rec"), 
							                            parameterBuddle.getInt( "aofFrg.paravalue.time.lapse.rec"));
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
				//------------------------------------------
			case 30:
				{
					Aof_UpdateDataSet_EIS(parameterBuddle.getBoolean("aofFrg.parastate.time.eis.mode"),
							                parameterBuddle.getLong( "aofFrg.paravalue.time.eis.mode"));
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
				//------------------------------------------
			case 13:
				{
					Aof_UpdateDataSet_FOV(parameterBuddle.getBoolean("aofFrg.parastate.fov"),
							              parameterBuddle.getInt( "aofFrg.paravalue.fov"));
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
				//-------------------------------------------
			case 25:
				{
					boolean isSupport = parameterBuddle.getBoolean("aofFrg.parastate.burstcapture") ;
					int       value     = parameterBuddle.getInt("aofFrg.paravalue.burstcapture");
					// Burst is reported as unsupported whenever the op mode is 64, whatever the
					// bundle says.
					AAof_UpdateDataSet_CapBurst((mCurOpMode == 64)?false:isSupport, value);
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
						break;
					}
				}
				//------------------movie------------------------------- 
			case 32:
				{
					boolean isSupport = parameterBuddle.getBoolean("aofFrg.parastate.movie.nightview");
					int    value     = parameterBuddle.getInt(  "aofFrg.paravalue.movie.nightview");
					// Night view keeps the device's support flag only in op modes 64 and 8192. In
					// any other mode the row is disabled.
					Aof_UpdateDataSet_NightView( ((mCurOpMode == 64)||(mCurOpMode == 8192))?isSupport:false,
							                     value);
					if (0 != upParaID) {
						mMainMenuAdapter.UpdateDataSet(mMainItemList);
						mMainMenuAdapter.notifyDataSetChanged();
					}
				}
				// Last block: it breaks for every id, including 0, so the id-0 refresh after the
				// switch runs exactly once.
				break;

			// Unknown ids change nothing and trigger no refresh.
			default:
				break;
			}
			
			//---------------------------------
			if (0 ==  upParaID) {
			    mMainMenuAdapter.UpdateDataSet(mMainItemList);
			    mMainMenuAdapter.notifyDataSetChanged();
			}

			return;
		}
		
		//---by adapter item group id index ----
		private void Aof_UpdateDataSet_TouchFocus(boolean enable) {
			// Checks run in order and stop at the first match. If the model lacks support, the row
			// is hidden. In op mode 8192, 64, 65536 or 32768 it is disabled and shows Off.
			// Otherwise it is enabled and shows On or Off from enable. The enable flag is ignored
			// in the first two cases, so the stored setting is not shown while the row is hidden
			// or disabled.
			if (null != mMainItemList) {
				//update it
				Aof_MainMenuItem item = mMainItemList.get(ITEM_TOUCHFOCUS);
				//module support state
				if (!mIsSupportTouchFocus) {
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}
				//opmode support state -------------------------------------------------------
				if (  8192  == mCurOpMode
					||64    == mCurOpMode
					||65536 == mCurOpMode
					||32768 == mCurOpMode) {

					  item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
					  item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
					  return ;
				}
				//----------------------------------------------------------------
				item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				if (enable){
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on)); 
				}else{
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));  
				}
	        }
			
			return ;
		}
		
		//for auto move enable 
		private void Aof_UpdateDataSet_IndomeAutoMove(boolean enable) {
			// Visibility follows mIsSupportUnfoldMode alone. The enable flag only picks On with
			// the commonapp_g_sensor icon or Off with the icon hidden.
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_GSENSORMAGIC);
				//
				if (mIsSupportUnfoldMode) {
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}else{
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
				}
				//
				if (enable){
					item.setShowIconState(true);
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on)); 
					item.setDrawerIcon(R.drawable.commonapp_g_sensor);
				}else{
					item.setShowIconState(false);
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off)); 
				}
			}
			//
			return;
		}
			
		//---------------------------------
		//for capture enable 
		private void Aof_UpdateDataSet_TouchCapture(boolean enable) {
			// Same op-mode rule as touch focus but with no model check, so this method never hides
			// the row: it only disables or enables it.
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_TOUCHCAPTURE);
				//opmode support state -------------------------------------------------------
				if (  8192  == mCurOpMode
					||64    == mCurOpMode
					||65536 == mCurOpMode
					||32768 == mCurOpMode) {

					  item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
					  item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
					  return ;
				}
				//----------------------------------------------------------------
				item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				if (enable){
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on)); 
				}else{
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));  
				}
	        }
			
			return ;
		}
			//for loop recording state 
		private void Aof_UpdateDataSet_LoopRec(boolean isSupport, int detParaRqust) {
			// Hidden when isSupport is false. Otherwise the row is enabled only in op mode 8192
			// and disabled in any other mode, but the subtitle is still set. A value of 2 shows 5
			// min with its icon and 4 shows 10 min with its icon. Any other value shows Off and
			// leaves the icon as it was set before.
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_LOOPREC);
				if (!isSupport) {
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}
				//opmode support state ----------------------------------------------------------
				if (8192 != mCurOpMode) {
					    item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
					}else{
						item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
					}
					
					if (detParaRqust == 2) {
						 item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_5min));
					     item.setDrawerIcon(R.drawable.commonapp_loop_5min_menu);
					}else if(detParaRqust == 4){
						 item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_10min));  
						 item.setDrawerIcon(R.drawable.commonapp_loop_10min_menu);
					}else{
						 item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
					}
			}
			
			return ;
		}
        //
		private void Aof_UpdateDataSet_MotionDetection(boolean isSupport, int detParaRqust) {
			// Hidden unless mIsDV138Model. A value of 1 shows On with the motion icon. Any other
			// value, including the 0 forced by Aof_UpdateParameterInfo outside op mode 64, shows
			// Off with no icon.
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_MOTIONDETECTION);
				if (!mIsDV138Model){
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}
				//opmode support state ----------------------------------------------------------
				if (!isSupport) {
					item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}	
				
				if (detParaRqust == 1) {
					item.setShowIconState(true);
					item.setDrawerIcon(R.drawable.commonapp_motiondetection_on_menu);
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));  
				}else{
					 item.setShowIconState(false);
					 item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
				}
			}
			return ;
		}		
        //------------------------------------------------	
		private void Aof_UpdateDataSet_CapSize(boolean isSupport, int detParaRqust) {
			// A zero size means no value, so the subtitle becomes a dash line and the icon is
			// hidden. Any other value is looked up through Aof_ResManager for both the subtitle
			// and the icon. Lack of support only disables the row and still shows the value.
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_CSSIZE);
			    if (!isSupport) {
			    	item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE );
				}
			    
				if (detParaRqust != 0 ) {
					item.setShowIconState(true);
					item.setSubContent(Aof_ResManager.getInstance().getContent_CsSizeItemSubContent(detParaRqust));  
					item.setDrawerIcon(Aof_ResManager.getInstance().getIcon_CsSize(detParaRqust));
				}else{
					item.setSubContent("------"); 
					item.setShowIconState(false);
				}
			}
			
			return ;
		}
        //------------------------------------------------
		private void Aof_UpdateDataSet_MovieSize(boolean isSupport, long detParaRqust) {
			// Same pattern as the capture-size row but with a long value, because movie-size
			// values, like the entries of MOVIE_SIZE_ORDER_LIST, can exceed the int range.
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_MOVIESIZE);
			    if (!isSupport) {
			    	item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE );
				}
			    
				if (detParaRqust != 0 ) {
					item.setShowIconState(true);
					item.setSubContent(Aof_ResManager.getInstance().getContent_MovieSizeItemSubContent(detParaRqust));  
					item.setDrawerIcon(Aof_ResManager.getInstance().getIcon_MovieSize(detParaRqust));
				}else{
					item.setSubContent("------"); 
					item.setShowIconState(false);
				}
			}
			return ;
		}
		//------------------------
		private void Aof_UpdateDataSet_ColorFilter(boolean isSupport, long detParaRqust) {
			// Hidden unless mIsDV138Model, and lack of support only disables the row. Values below
			// 1 are treated as 1, and 1 is the only value shown without an icon. The subtitle
			// string id always comes from Aof_ResManager for the clamped value. Example: 0 becomes
			// 1, the icon is hidden and the subtitle is the one for 1.
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_COLOREFFECT);
			    if (!mIsDV138Model) {
			    	item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}
			    if (!isSupport) {
			    	item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}
			    //
                if (detParaRqust < 1) {
                	detParaRqust = 0x01;
				}
                //
				if (detParaRqust == 0x01 ) {
					item.setShowIconState(false);
				}else{
					item.setShowIconState(true);
					item.setDrawerIcon(Aof_ResManager.getInstance().getIcon_ColorFilter(detParaRqust));
				}
				
				item.setSubContent(getResources().getString(Aof_ResManager.getInstance().getContent_ColorFilterSubContent(detParaRqust))); 
				
			}
			return ;
		}
		//
		private void Aof_UpdateDataSet_TimeLapseRec(boolean isSupport, int  detParaRqust) {
			// Hidden unless mIsSupportTimeLapse, which only the 0x4 branch of the mask sets. A
			// positive value sets the icon and subtitle from Aof_ResManager. Zero or a negative
			// value clears the subtitle and hides the icon.
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_TIMELAPSEMOVIE);
			    if (!mIsSupportTimeLapse) {
			    	item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}
			    //---------------------------------------------------------------
			    if (!isSupport) {
			    	item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}
			    //
				if (detParaRqust > 0 ) {
					item.setShowIconState(true);
					item.setDrawerIcon(Aof_ResManager.getInstance().getIcon_TimeLapse(detParaRqust));
				    item.setSubContent(getResources().getString(Aof_ResManager.getInstance().getContent_TimeLapseSubContent(detParaRqust)));  
				}else{
					item.setShowIconState(false);
					item.setSubContent("");
				}
				
			}
			return ;
		}
		//
		private void Aof_UpdateUI_StorageType(int type) {
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_FORMATSD);
			    if (type != 3) {
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE );
				}else{
					item.setVisivbleState(Aof_MainMenuItem.DISENABLE );
				}
			    
			}
			return ;
		}
		//------------------------
		private void Aof_UpdateDataSet_EIS(boolean isSupport, long detParaRqust) {
			// Shown on models flagged mIsDV136Model or mIsDV138Model. A value of 2 shows On with
			// the EIS icon, 1 shows Off with no icon, and any other value leaves the subtitle
			// empty.
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_EIS);
			    if (!mIsDV136Model && !mIsDV138Model) {
			    	item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}
			    //--------------------------------------------------
			    if (!isSupport) {
			    	item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}
			    
				if (detParaRqust == 2) {
					 item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));
					 item.setShowIconState(true);
					 item.setDrawerIcon(R.drawable.commonapp_eis_on);
				    
				}else if (detParaRqust == 1) {
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
					item.setShowIconState(false);
				}
				else  {
					item.setSubContent("");  
					item.setShowIconState(false);
				}
			}
			
			return ;
		}
        //------------------------------------------------
		private void Aof_UpdateDataSet_FOV(boolean isSupport, int detParaRqust) {
			// Only mIsDV122Model shows this row. Values 1, 2, 4 and 8 each map to one angle
			// string, and any other value clears the subtitle.
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_FOV);
				if (!mIsDV122Model) {
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}
				//opmode support state -------------------------------------------------------------
				if (!isSupport) {
					item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}
				
				switch (detParaRqust) {
				case 1:
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_ultrawide));
					break;
					
				case 2:
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_medium));
					break;
					
				case 4:
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_narrow));
					break;
					
				case 8:
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_waterring));
					break;

				default:
					item.setSubContent("");
					break;
				}
			}
			
			return ;
		}
		//
		private void AAof_UpdateDataSet_CapBurst(boolean isSupport, int cmdPara) {
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_CAPBURST);
				if (!mIsDV122Model) {
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}
				
				//opmode support state -------------------------------------------------------------
				if (!isSupport) {
					item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}
				//
				if (cmdPara == 1) {
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));
				}else if (cmdPara == 0) {
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
				}
			}
			
			return ;
		}
		//------------------------------------------------
		private void Aof_UpdateDataSet_NightView(boolean isSupport, int detParaRqust) {
			if (null != mMainItemList) {
				Aof_MainMenuItem item = mMainItemList.get(ITEM_NIGHTVIEW);
				if (!mIsDV138Model) {
					//only DV-138 support
					item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
					return;
				}
				//opmode support state -------------------------------------------------------------
				if (!isSupport) {
					item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
				}
				//
				if (detParaRqust == 2) {
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));
				}else if (detParaRqust == 1) {
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
				}else{
					item.setSubContent("");
				}
			}
			
			return;
		}
        //------------------------------------------------
		private void Aof_UpdateDataSet_LevelSensor(boolean isSupport, int unfoldModple, boolean state) {
			if (null != mMainItemList) {
			    Aof_MainMenuItem item = mMainItemList.get(ITEM_LEVELSENSOR);
			    if (!isSupport) {
			    	item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
			    	return;
				}
			    //---if device support the param 
			    if (unfoldModple == 6) {
			    	item.setVisivbleState(Aof_MainMenuItem.VISIBLE);
			    	if (state) {
  				         item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));  
					}else{
						 item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off)); 
					}
				}else{
					item.setVisivbleState(Aof_MainMenuItem.DISENABLE);
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
				}
			}
			
			return ;
		}
		/***********************************************************************
		 * private profile
		 ***********************************************************************/
        private void Aof_UpdatePrivateProfileInfo(Bundle privateProfileBuddle){
        	//
        	int   privateProfileID = privateProfileBuddle.getInt("aofFrg.privateprofile.id");
        	// id 0 refreshes both items
        	switch (privateProfileID) {
			// Ids 0, 1 and 2 all enter at the power-off block. Ids 1 and 2 refresh the adapter
			// there and stop. Id 0 falls through into the wifi block and is refreshed once after
			// the switch. Id 3 runs only the wifi block. Example: id 2 updates only the power-off
			// row, and id 0 updates both rows.
			case 0:
			case 1:
			case 2: //poweroff 
				Aof_UpdateDataSet_PowerOff(privateProfileBuddle);	
				if (0 != privateProfileID) {
					//			
					mMainMenuAdapter.UpdateDataSet(mMainItemList);
					//
					mMainMenuAdapter.notifyDataSetChanged();
					break;
				}
				//--------------------------------------------------
			case 3: //wifi poweroff
				Aof_UpdateDataSet_WifiPowerOff(privateProfileBuddle);
				if (0 != privateProfileID) {
					mMainMenuAdapter.UpdateDataSet(mMainItemList);
					//
					mMainMenuAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
        	//
        	if (0 == privateProfileID) {
        		//			
				mMainMenuAdapter.UpdateDataSet(mMainItemList);
				//
				mMainMenuAdapter.notifyDataSetChanged();
			}
        	
        	return;
		}
        //
		private void Aof_UpdateDataSet_PowerOff(Bundle privateProfileBuddle) {
    		// The count of offered choices decides visibility: exactly 0 hides the row and any
    		// other count shows it. Values 180, 300 and 600 map to the 3, 5 and 10 minute strings,
    		// and anything else shows Off.
    		if (null != mMainItemList ) {
    			int   poweroffPara      = privateProfileBuddle.getInt("aofFrg.privateprofile.poweroff.value");
    			int   visibleItemCount  = privateProfileBuddle.getInt("aofFrg.privateprofile.poweroff.count");
    			
    			Aof_MainMenuItem item = mMainItemList.get(ITEM_POWEROFF);
    			if (visibleItemCount == 0) {
    				item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);  
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);  
					switch (poweroffPara) {
					case 180:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_3min));
						break;
					case 300:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_5min));
						break;
					case 600:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_10min));
						break;

					default:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
						break;
					}
				}
			}
			return ;
		}
		
		//
		private void Aof_UpdateDataSet_WifiPowerOff(Bundle privateProfileBuddle) {
    		// Same value mapping as the power-off row, but here any count of 0 or below hides the
    		// row.
    		if (null != mMainItemList  ) {
    			Aof_MainMenuItem item = mMainItemList.get(ITEM_WIFIOFF);
    			
    			int   poweroffPara      = privateProfileBuddle.getInt("aofFrg.privateprofile.wifipoweroff.value");
    			int   visibleItemCount  = privateProfileBuddle.getInt("aofFrg.privateprofile.wifipoweroff.count");
    			
    			if (visibleItemCount <= 0 ) {
    				item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);  
				}else{
					item.setVisivbleState(Aof_MainMenuItem.VISIBLE);  
					switch (poweroffPara) {
					case 180:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_3min));
						break;
					case 300:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_5min));
						break;
					case 600:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_10min));
						break;

					default:
						item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
						break;
					}
				}
			}
			return ;
		}
		//
		private void Aof_UpdateDataSet_GeotaggingState(Bundle modleState) {
			// Model support and the saved setting combine into four subtitles: supported with the
			// setting on or off, and unsupported with the setting on or off, each with its own
			// string. The row's visibility is not changed here and stays as
			// Aof_CreateMainMenuItemList set it. Expects a non-null bundle.
			boolean isModleSupport = modleState.getBoolean("com.fenveno.gps.enable.state");
			boolean isSettingOn    = modleState.getBoolean("com.fenveno.gps.enable.value");
			
           // if model support
			 Aof_MainMenuItem item = mMainItemList.get(ITEM_GEOTAGGING);
			 
			 if (isModleSupport) {
				if (isSettingOn)
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_menu_geotagging_active));	 
				else
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_menu_geotagging_disable)); 
			}else {
				
				if (isSettingOn)
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_menu_geotagging_inactive_gpsoff));	 
				else
					item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_menu_geotagging_disable_gpsoff)); 
			}	
	    	
	    	return;
		}
		
		 /**********************************************************
		  * sub item define
		  */
		private void Aof_CreateCaptureSizeSubMenuDataSet() {
			// Builds the capture-size choices from a detail request with infoid 10. The entry
			// equal to the current size is marked selected. Example: available {A, B, C} with
			// current B is listed as C, B (selected), A.
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 10);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);

				int  curParam         = apiResultPara.getInt("aofFrg.paravalue.cssize");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_availablelist");
				//
				int  icount           = availableList.length;
				
				// Counting down from icount-1 reverses the activity's order. An empty list adds
				// nothing.
				for (int index = (icount-1) ; index >= 0 ; index--) {
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false;   
					
					// Group id 0 (ITEM_CSSIZE) tags each choice so the sub-menu click handler
					// routes it to Aof_ChangeSetting_CaptureSize.
					Aof_SubMenuItem item = new Aof_SubMenuItem(0, 
							                                   Aof_ResManager.getInstance().getContent_CsSizeItemSubContent((int)availableList[index]),
							                                   availableList[index], 
					                                           selState);
					mSubItemList.add(item);
				}
			}
			
			return;
		}
		
		/**
		 * Builds movie-size choices from a detail request with infoid 11. The list may be filtered
		 * for one model and op mode, and it is then reordered by MOVIE_SIZE_ORDER_LIST.
		 */
		private void Aof_CreateMovieSizeSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 11);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
				
				long curParam         = apiResultPara.getLong("aofFrg.paravalue.moviesize");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_availablelist");
				  //DV-136 special handling
				  if (mIsDV136Model) {
					  // Applies only with mIsDV136Model in op mode 8192. Two passes are used. The
					  // first pass counts the entries to keep, so removeCount ends up as the
					  // number kept. The second pass copies them into an array of exactly that
					  // size. Example: {65536, 2, 8192, 4} gives a count of 2 and the list {2, 4}.
					  if (mCurOpMode == 8192) {
						  //------------DV-136 : drop the sizes 65536, 32768, 16384 and 8192 from the list-----------------
						   int removeCount = 0 ;
						   for (int index = 0; index < availableList.length ; index++) {
							   if(availableList[index] != 65536L)
							   {
								   if(availableList[index] != 32768L)
								   {
									   if(availableList[index] != 16384L)
										   {
									         if(availableList[index] != 8192L)
									          {
											     removeCount++; 
											   }
										 }
								   }
							   }
						   }
						   
						   long[] tmp = new long[removeCount];
						   int    tmpCount   = 0;
						   for (int index = 0; index < availableList.length; index++) {
							   if (availableList[index] != 65536L)
							   {
								   if(availableList[index] != 32768L)
								   {
									   if(availableList[index] != 16384L)
										   {
									         if(availableList[index] != 8192L)
									          {
											     tmp[tmpCount]=availableList[index];
											     tmpCount++; 
											   }
										 }
								   }
							   }
						   }
						   
						   availableList = tmp;
					  }
				  }
				
				int    icount = availableList.length ;
				long[] disSortMovieSizeList = new long[icount];
				// All available sizes are ORed into one mask. MOVIE_SIZE_ORDER_LIST is then
				// scanned, and each entry sharing a bit with the mask is emitted, so the display
				// order comes from that table rather than from the activity. Example: available
				// {4, 1024, 2} gives the mask 1030 and the output 1024, 4, 2, because 1024 comes
				// before 4 and 2 in the table. Available values absent from the table are not
				// listed.
				long  compaare = 0;
				//creat compare value
			    for (int index = 0; index < availableList.length; index++) {
			    	compaare = compaare|availableList[index];
				}
			    //out put display item refer to compare value
			    icount = 0;
				for (int index = 0; index < MOVIE_SIZE_ORDER_LIST.length; index++) {
					long tmp = MOVIE_SIZE_ORDER_LIST[index];
					if ((tmp & compaare) > 0) {
						disSortMovieSizeList[icount] = tmp;
						icount++;
					}
				}
				
				for (int index = 0; index < icount; index++) 
				{
					boolean selState       = false ;
			    	selState               = (disSortMovieSizeList[index] == curParam)?true:false;   
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(1, 
							                                   Aof_ResManager.getInstance().getContent_MovieSizeItemSubContent(disSortMovieSizeList[index]),
							                                   disSortMovieSizeList[index], 
					                                           selState);
					
					mSubItemList.add(item);
				}
			
			  }
			
			return;
		}
		
		//
		private void Aof_CreateLoopRecSubMenuDataSet() {
			// Loop-recording choices from infoid 26. Only the values 2 (5 min) and 4 (10 min) get
			// a row; every other value in the available list is skipped.
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 26);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				int curPara = apiResultPara.getInt("aofFrg.paravalue.looprecord");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_availablelist");
				
				for (int index = 0 ; index < availableList.length ; index++) 
				{
					boolean selState  = false ;
					String title      = ""  ;
			    	selState          = (availableList[index] == curPara)?true:false;   
			    	
			    	boolean isShowItem = true;
			    	if (availableList[index] == 2) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_5min);
					}else if (availableList[index] == 4) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_10min);
					}else{
						isShowItem = false ;
					}
			    	if (isShowItem) {
			    		Aof_SubMenuItem item = new Aof_SubMenuItem(2, 
	                            title,
	                            availableList[index], 
	                            selState);
			    		mSubItemList.add(item);
					}
				}
			}
			
			return;
		}
		//
		private void Aof_CreateTimeLapseSubMenuDataSet() {
			// Time-lapse choices from infoid 7. Only the first detailpara_visiblecount entries of
			// the available list are shown, so that count must not exceed the array length. Titles
			// come from Aof_ResManager string ids.
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 7);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				int  curParam         = apiResultPara.getInt("aofFrg.paravalue.time.lapse.rec");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_availablelist");
				
				int   icount          = apiResultPara.getInt( "aofFrg.detailpara_visiblecount"); 
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false;  
			    	String title           = getResources().getString(Aof_ResManager.getInstance().getContent_TimeLapseSubContent((int)availableList[index]));
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(3, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					mSubItemList.add(item);
				}
			}
			
			return;
		}		
		//
		private void Aof_CreateMotionDetectionSubMenuDataSet() {
			// Motion-detection choices from infoid 27, read as an int array. The first
			// visiblecount entries are listed; 1 is titled On and every other value Off.
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				{
					Bundle    requestAPIPara = new Bundle();
			    	//--- request send to api 
					requestAPIPara.putInt("aofFrg.infoid", 27);
			    	//---------------------------------------
			    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
				    //------------------------------------
					int curParam         = apiResultPara.getInt("aofFrg.paravalue.motion.detection");
					int[] availableList  = apiResultPara.getIntArray("aofFrg.detailpara_availablelist");
					
					int   icount          = apiResultPara.getInt( "aofFrg.detailpara_visiblecount"); 
					
					for (int index = 0 ; index < icount ; index++) 
					{
						boolean selState       = false ;
				    	selState               = (availableList[index] == curParam)?true:false;  
				    	String  title          = "";
				    	if(availableList[index] == 1)
				    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
				    	else
				    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
						
						Aof_SubMenuItem item = new Aof_SubMenuItem(4, 
							                                   title,
							                                   availableList[index], 
					                                          selState);
						mSubItemList.add(item);
					}
				
				}
			
			}
			
			return ;
		}
		//
		private void Aof_CreateColorFilterSubMenuDataSet() {
			// Colour-filter choices from infoid 14. As in the time-lapse list, only the first
			// visiblecount entries are shown, each titled through Aof_ResManager. Group id 7
			// routes a tap to Aof_ChangeSetting_ColorFilter.
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
				requestAPIPara.putInt("aofFrg.infoid", 14);
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				long curParam         = apiResultPara.getLong("aofFrg.paravalue.color.filter");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_availablelist");
				
				int   icount          = apiResultPara.getInt( "aofFrg.detailpara_visiblecount"); 
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false;   
			    	String title           = getResources().getString(Aof_ResManager.getInstance().getContent_ColorFilterSubContent(availableList[index]));
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(7, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					mSubItemList.add(item);
				}
			}
			
			return;
		}
		
		/**
		 * Night-view choices from infoid 32. A value of 1 is titled Off and 2 On; any other value
		 * gets an empty title but is still listed.
		 */
		private void Aof_CreateNightViewSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 32);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				int curParam         = apiResultPara.getInt("aofFrg.paravalue.movie.nightview");
				int   icount          = apiResultPara.getInt( "aofFrg.detailpara_visiblecount");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_availablelist");
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false; 
			    	
			    	String  title          ="";
			    	
			    	if (availableList[index] == 1)
			    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
			    	else if(availableList[index] == 2)
			    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(9, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					mSubItemList.add(item);
				}
			}
			
			return;
		}	
		//
		private void Aof_CreateLevelSensorSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				{
					Bundle    requestAPIPara = new Bundle();
			    	//--- request send to api 
					requestAPIPara.putInt("aofFrg.infoid", 29);
			    	//---------------------------------------
			    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
				    //------------------------------------
					int    curParam         = apiResultPara.getInt("aofFrg.paravalue.notify.gsensor");
					int[]   availableList  = apiResultPara.getIntArray("aofFrg.detailpara_availablelist");
					
					int   icount          = availableList.length;
					
					// Reverse walk, as in the capture-size list, so the last entry from the
					// activity is shown first.
					for (int index = (icount-1) ; index >= 0  ; index--) 
					{
						boolean selState       = false ;
				    	selState               = (availableList[index] == curParam)?true:false;  
				    	String  title          = "";
				    	if(availableList[index] == 0)
				    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
				    	else
				    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
						
						Aof_SubMenuItem item = new Aof_SubMenuItem(11, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
						mSubItemList.add(item);
					}
				
				}
			
			}
			return ;
		}
		
		//------------------------------------------------
		private void Aof_CreateEISSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 30);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				long curParam         = apiResultPara.getLong("aofFrg.paravalue.time.eis.mode");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_visiblelist");
				
				int   icount          = availableList.length; 
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false;  
			    	String  title          = "";
			    	//
			    	if (availableList[index] == 2) {
			    		title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
					}else if (availableList[index] == 1) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
					}
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(5, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					//add
					mSubItemList.add(item);
				}
			}
			
			return;
		}
		//
		private void Aof_CreateFovSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 13);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				int curParam         = apiResultPara.getInt("aofFrg.paravalue.fov");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.detailpara_visiblelist");
				
				int   icount          = availableList.length ;
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false; 
			    	
			    	 String title = "";
			    	 int    fovValue = (int)availableList[index];
					if (fovValue == 1) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_ultrawide);
					}else if (fovValue == 2) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_medium);
					}else if (fovValue == 4) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_narrow);
					}else if (fovValue == 8) {
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_angle_waterring);
					}
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(14, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					//add
					mSubItemList.add(item);
				}
			}
			
			return;
		}
		//
		private void Aof_CreateCapBurstSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.infoid", 25);
		    	//---------------------------------------
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, requestAPIPara, null);
			    //------------------------------------
				int curParam         = apiResultPara.getInt("aofFrg.paravalue.burstcapture");
				int[] availableList  = apiResultPara.getIntArray("aofFrg.detailpara_visiblelist");
				
				int   icount          = availableList.length;
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = (availableList[index] == curParam)?true:false;  
			    	//
			    	String  title = "";
			    	
            		if (availableList[index] == 1L) {//on
            			title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
					}
            		else if (availableList[index] == 0L) {
            			title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
					}
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(15, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					//add
					mSubItemList.add(item);
				}
			}
			
			return;
		}
		//
		private void Aof_CreatePowerOffSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.privateprofile.id", 2);
		    	//---------------------------------------
				
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETPRIVATEPROFILE, 
		    			                                               requestAPIPara, 
		    			                                               null);
			    //------------------------------------
				int curParam         = apiResultPara.getInt("aofFrg.privateprofile.poweroff.value");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.privateprofile.poweroff.itemlist");
				
				int   icount          = availableList.length;
				
				for (int index = 0 ; index < icount ; index++) 
				{
					boolean selState       = false ;
			    	selState               = ((int)availableList[index] == curParam)?true:false;  
			    	//
			    	String  title = "";
			    	
            		switch ((int)availableList[index]) {
					case 180:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_3min);
						break;
						
					case 300:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_5min);
						break;
					case 600:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_10min);
						break;

					default:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
						break;
					}
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(12, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					//add
					mSubItemList.add(item);
				}
			}
			return;
		}
		//
		private void Aof_CreateWifiSavingSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//2. API 
				Bundle    requestAPIPara = new Bundle();
		    	//--- request send to api 
				requestAPIPara.putInt("aofFrg.privateprofile.id", 3);
		    	//---------------------------------------
				
		    	Bundle apiResultPara  = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETPRIVATEPROFILE, 
		    			                                               requestAPIPara, 
		    			                                               null);
			    //------------------------------------
				int curParam         = apiResultPara.getInt("aofFrg.privateprofile.wifipoweroff.value");
				long[] availableList  = apiResultPara.getLongArray("aofFrg.privateprofile.wifipoweroff.itemlist");
				
				int   icount          = availableList.length;
				
				for (int index = (icount - 1) ; index >= 0 ; index--) 
				{
					boolean selState       = false ;
			    	selState               = ((int)availableList[index] == curParam)?true:false;  
			    	//
			    	String  title = "";
			    	
            		switch ((int)availableList[index]) {
					case 180:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_3min);
						break;
						
					case 300:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_5min);
						break;
					case 600:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_time_10min);
						break;

					default:
						title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
						break;
					}
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(13, 
							                                   title,
							                                   availableList[index], 
					                                           selState);
					//add
					mSubItemList.add(item);
				}
			}
			return;
		}
		//-------------------------------------------------------------------------------
		private void Aof_CreateTouchFocusSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//
				{ //on
					String  title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(16, 
							                                   title,1L, 
					                                           mEnableTouchFocus);
					//add
					mSubItemList.add(item);
				}//
				{
					String  title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(16, 
							                                   title, 0L, 
					                                           !mEnableTouchFocus);
					//add
					mSubItemList.add(item);
				}
			}
			return;
		}
		//
		private void Aof_CreateTouchCaptureSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//
				{ //on
					String  title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(17, 
							                                   title, 1L, 
					                                           mEnableTouchCapture);
					//add
					mSubItemList.add(item);
				}//
				{
					String  title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(17, 
							                                   title,0L, 
					                                           !mEnableTouchCapture);
					//add
					mSubItemList.add(item);
				}
			}
		return;
	}	
		//-----------------------------------------------------------------------------------------------
		private void Aof_CreateIndoemAutoMoveSubMenuDataSet() {
			if (null != mSubItemList) {
				//1.clean old len
				mSubItemList.clear();
				//
				{   //on
					String  title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(8, 
							                                   title, 1L, 
					                                           mEnableIndomAutoMove);
					//add
					mSubItemList.add(item);
				}//
				{
					String  title = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off);
					
					Aof_SubMenuItem item = new Aof_SubMenuItem(8, 
							                                   title,0L, 
					                                           !mEnableIndomAutoMove);
					//add
					mSubItemList.add(item);
				}
			}
		return;
	}	

	 /*************************************************************************
	  * call back area
	  ************************************************************************/
	private AdapterView.OnItemClickListener  mMainMenuItemOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter key is the row's group id, which equals its ITEM_ constant. Each
			// sub-menu case follows the same order: fill mSubItemList, hand it to the sub adapter,
			// notify, then show the sub group with that row's title. ITEM_OIS has no case, so
			// tapping it does nothing.
			int    groupID =mMainMenuAdapter.Aof_GetItemkeyAt(position);
			Bundle parameterBuddle = null ; 
            switch (groupID) 
            {
			case ITEM_CSSIZE:
				{
					//created
					Aof_CreateCaptureSizeSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
				
			case ITEM_MOVIESIZE:
				{
					Aof_CreateMovieSizeSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;	
				
			case ITEM_LOOPREC:
				{
					Aof_CreateLoopRecSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
				
			case ITEM_TIMELAPSEMOVIE:
				{
					Aof_CreateTimeLapseSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_MOTIONDETECTION:
			{
				Aof_CreateMotionDetectionSubMenuDataSet();
				mSubMenuAdapter.updateDataSet(mSubItemList);
	            mSubMenuAdapter.notifyDataSetChanged();
	            
				Aof_UpdateUI_ShowSubMenu(groupID);
			}
			break;			
				
			case ITEM_COLOREFFECT:
				{
					Aof_CreateColorFilterSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
				
			case ITEM_EIS:
			{
				Aof_CreateEISSubMenuDataSet();
				mSubMenuAdapter.updateDataSet(mSubItemList);
                mSubMenuAdapter.notifyDataSetChanged();
				Aof_UpdateUI_ShowSubMenu(groupID);
			}
			break;
			
			case ITEM_GSENSORMAGIC:
			{
				Aof_CreateIndoemAutoMoveSubMenuDataSet();
				mSubMenuAdapter.updateDataSet(mSubItemList);
                mSubMenuAdapter.notifyDataSetChanged();
				Aof_UpdateUI_ShowSubMenu(groupID);
			}
			break;		
			

			// The drawer is closed first, and then the activity is asked to open its own
			// geotagging setting.
			case ITEM_GEOTAGGING://not support submenu 
				{
					mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CLOSEMENU, null, null);
					
					mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GEOTAGGING_SETTING, null, null);
				}
				break;
				
			case ITEM_LEVELSENSOR:
				{
					 Aof_CreateLevelSensorSubMenuDataSet();
					 mSubMenuAdapter.updateDataSet(mSubItemList);
	                 mSubMenuAdapter.notifyDataSetChanged();
	                
					 Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			//--------------------------------------------------
			case ITEM_NIGHTVIEW:
				{
					Aof_CreateNightViewSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			//---------------------------------
			case ITEM_POWEROFF:
				{
					Aof_CreatePowerOffSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_WIFIOFF:
				{
					Aof_CreateWifiSavingSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_FOV:
				{
					Aof_CreateFovSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
	                
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_CAPBURST:
				{
					Aof_CreateCapBurstSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_TOUCHFOCUS:
				{
					Aof_CreateTouchFocusSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_TOUCHCAPTURE:
				{
					Aof_CreateTouchCaptureSubMenuDataSet();
					mSubMenuAdapter.updateDataSet(mSubItemList);
	                mSubMenuAdapter.notifyDataSetChanged();
					Aof_UpdateUI_ShowSubMenu(groupID);
				}
				break;
			case ITEM_FORMATSD:
                {
					// Format and reset do not act directly. They pass a dialog description to the
					// activity with title, message, positive and neutral button texts, and the
					// message gets a space and four line breaks appended. The bundle keys, comma
					// included, are the exact strings this request sends.
					String title   = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_menu_format);
					String content = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_dialog_format_erase_sdcard);   
	    		           content = content +" \n\n\n\n";
	    		    String positive = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_format_caps);	
	    		    String natvive = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_cancel_caps);	 
	    		            
					//sent buddle
					parameterBuddle  = new Bundle();
					//1.title
					parameterBuddle.putString(  "aofFrg.alert,dialog.title",         
					                            title);
					//2.messag
					parameterBuddle.putString(  "aofFrg.alert,dialog.message",       
					                            content);
					//3.btn : positive
					parameterBuddle.putString(  "aofFrg.alert,dialog.positivebtn.content",  
							                    positive);    
					//4.btn : neutral
					parameterBuddle.putString(  "aofFrg.alert,dialog.neutralbtn.content",   
							                    natvive );               
					//send buddle to ui-conter can open ui
					mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_FORMAT_SD, parameterBuddle, null);
					//
                }
			   break;
			case ITEM_RESET:
                {
					String    title    = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_menu_reset);
					String    content  = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_dialog_resetting_camera);   
					          content  = content+" \n\n\n\n";
					String    positive = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_reset_caps);	 
					String    natvive   = Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_cancel_caps);	
					//sent buddle
					parameterBuddle  = new Bundle();
					//1.title
					parameterBuddle.putString(  "aofFrg.alert,dialog.title",         
					                            title);
					//2.messag
					parameterBuddle.putString(  "aofFrg.alert,dialog.message",       
					                            content);
					//3.btn : positive
					parameterBuddle.putString(  "aofFrg.alert,dialog.positivebtn.content",  
							                    positive);    
					//4.btn : neutral
					parameterBuddle.putString(  "aofFrg.alert,dialog.neutralbtn.content",  
							                    natvive );               
					//send buddle to ui-conter can open ui
					mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RESET_DSC, parameterBuddle, null);
                }
             break;
			case ITEM_CHANGPWD:
                {
					// Password and about only ask the activity to show its own screen; nothing in
					// the drawer changes.
					mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SHOW_CHANGEPWDUI, null,  null );
                }
             break;
            //---------------------------------
			
			case ITEM_ABOUT:
                {
					mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SHOW_ABOUTUI, null,  null );
                }
             break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener  mSubMenuItemOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each sub item carries its group id and the raw value from the device list, and that
			// value is passed unchanged to the matching Aof_ChangeSetting_* method. Only movie
			// size switches back to the main list before sending the change; every other case
			// sends first. The row text is not changed here; it changes only when a later update
			// reaches requestToDo or onStart.
			int   groupID = mSubMenuAdapter.getItemGroupID(position);
			long  param   = mSubMenuAdapter.getItemValueAt(position);
			switch (groupID) 
			{
			case ITEM_CSSIZE:
				{
					Aof_ChangeSetting_CaptureSize(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
				
			case ITEM_MOVIESIZE:
				{
					Aof_UpdateUI_ShowMainMenu();
					Aof_ChangeSetting_MovieSize(param);
				}
				break;	
				
			case ITEM_LOOPREC:
				{
					Aof_ChangeSetting_LoopRecord(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
				
			case ITEM_TIMELAPSEMOVIE:
			{
				Aof_ChangeSetting_TimeLapse(param);
				Aof_UpdateUI_ShowMainMenu();
			}
				break;
			case ITEM_MOTIONDETECTION:
			{
				Aof_ChangeSetting_MotionDetection(param);
				Aof_UpdateUI_ShowMainMenu();
			}
				break;				
			case ITEM_COLOREFFECT:
				{
					Aof_ChangeSetting_ColorFilter(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
				
			case ITEM_EIS:
				{
					Aof_ChangeSetting_EIS(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_GSENSORMAGIC:
			{
				Aof_ChangeSetting_IndomeAutoMove(param);
				Aof_UpdateUI_ShowMainMenu();
			}
				break;			
				
			case ITEM_LEVELSENSOR:
				{
					Aof_ChangeSetting_LevelSensor(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			//----------------------------------
			case ITEM_NIGHTVIEW:
				{
					Aof_ChangeSetting_NightView(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_POWEROFF:
				{
					Aof_ChangeSetting_PowerOff(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_WIFIOFF:
				{
					Aof_ChangeSetting_WifiSaving(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_FOV:
				{
					Aof_ChangeSetting_Fov(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_CAPBURST:
				{
					Aof_ChangeSetting_CapBurst(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_TOUCHFOCUS:
				{
					Aof_ChangeSetting_TouchFocus(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
			case ITEM_TOUCHCAPTURE:
				{
					Aof_ChangeSetting_TouchCapture(param);
					Aof_UpdateUI_ShowMainMenu();
				}
				break;
				
			default:
				break;
			}
		}
	};

	private View.OnClickListener   mSubMenuBackOnClick = new View.OnClickListener() {
		// Returns to the main list without sending anything, so the setting stays as it was.
		@Override
		public void onClick(View v) {
			Aof_UpdateUI_ShowMainMenu();
			return;
		}
	};
	
	/**
	 * Closes the whole drawer through the activity. The switch back to the main list happens in
	 * requestToDo on REQUEST_SLIDEMENU_CLOSED.
	 */
	private View.OnClickListener   mMainMenuBackOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CLOSEMENU, null, null);
			
			return;
		}
	};

	
	/**
	 * Each change method wraps the value in a one-key bundle under the same key name that the
	 * update path reads and sends it with the matching change request; no local state changes.
	 * Capture size is sent as a long here, while updates read it as an int.
	 */
	private void Aof_ChangeSetting_CaptureSize(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.cssize", value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_IMAGESIZE, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_MovieSize(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.moviesize", value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_MOVIESIZE, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_LoopRecord(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.looprecord", value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_LOOPREC, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_TimeLapse(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.time.lapse.rec", value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_TIMELAPSEREC, addAOFPara, null);
		return;
	}
	
	/**
	 * Motion detection, FOV, burst and night view are narrowed to int before sending, matching the
	 * int keys read in the update path.
	 */
	private void Aof_ChangeSetting_MotionDetection(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putInt("aofFrg.paravalue.motion.detection", (int)value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_MOTIONDETECTION, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_ColorFilter(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.color.filter", value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_COLORFILTER, addAOFPara, null);
		return;
	}	
	
	private void Aof_ChangeSetting_EIS(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.time.eis.mode", value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_EIS, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_Fov(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putInt("aofFrg.paravalue.fov", (int)value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_FOV, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_CapBurst(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putInt("aofFrg.paravalue.burstcapture", (int)value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_CAPBURST, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_NightView(long value) {
		// 1. gen buddle
		Bundle addAOFPara = new Bundle();
		addAOFPara.putInt("aofFrg.paravalue.movie.nightview", (int)value);
	    // 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_MOVIENIGHVIEW, addAOFPara, null);
		return;
	}
	
	/**
	 * The level sensor is sent as a long, while updates read the same key as an int.
	 */
	private void Aof_ChangeSetting_LevelSensor(long value) {
		// 1.1 gen buddle
		Bundle      addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.paravalue.notify.gsensor", value);
		
		// 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_LEVELSENSOR, addAOFPara, null);
		
		return;
	}
	
	/**
	 * Power-off and wifi values come from the private-profile item lists and go back through their
	 * own change requests.
	 */
	private void Aof_ChangeSetting_PowerOff(long value) {
		// 1.1 gen buddle
		Bundle      addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.privateprofile.poweroff.value", value);
		
		// 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_POWEROFF, addAOFPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_WifiSaving(long value) {
		// 1.1 gen buddle
		Bundle      addAOFPara = new Bundle();
		addAOFPara.putLong("aofFrg.privateprofile.wifipoweroff.value", value);
		
		// 2. post opration
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_WIFIPOWEROFF, addAOFPara, null);
		return;
	}
	
	
	//------------------------------
	private void Aof_ChangeSetting_TouchFocus(long value) {
		// Any non-zero value means enabled, so the fixed sub values 1 and 0 map to true and false.
		boolean enableState = false;
		if (value != 0) {
			enableState = true;
		}else
		{
			enableState = false;
		}
		
		Bundle addPara = new Bundle();
		addPara.putBoolean("aofFrg.touchfocus.enable.state", enableState);
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SET_TOUCHFOCUS_STATE, addPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_TouchCapture(long value) {
		boolean enableState = false;
		if (value != 0) {
			enableState = true;
		}else
		{
			enableState = false;
		}
		
		Bundle addPara = new Bundle();
		addPara.putBoolean("aofFrg.touchcapture.enable.state", enableState);
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SET_TOUCHCAPTURE_STATE, addPara, null);
		return;
	}
	
	private void Aof_ChangeSetting_IndomeAutoMove(long value) {
		boolean enableState = false;
		if (value != 0) {
			enableState = true;
		}else
		{
			enableState = false;
		}
		
		Bundle addPara = new Bundle();
		addPara.putBoolean("aofFrg.indomeautomove.enable.state", enableState);
		mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SET_INDOMEAUTOMOVE_STATE, addPara, null);
		return;
	}	
	
	//--------------------------------
    @Override
    public void requestToDo(int action, Bundle data1, Object data2) {
  
    	// Entry point for pushes from the activity while the fragment is registered between
    	// onStart and onStop. Parameter, device-state and private-profile pushes reuse the update
    	// methods of the pull in Aof_UpdateUI_EnableSupportUI, so a pushed bundle follows the same
    	// id rules.
    	switch (action) {
		case AofLvConstants.REQUEST_PARAMETER_UPDATE:
			{
				Aof_UpdateParameterInfo(data1);
			}
			break;
			
		case AofLvConstants.REQUEST_DSCSTATE_UPDATE:
	        {
	        	Aof_UpdateDeviceStateInfo(data1);
	        }
		    break;	
		
		case AofLvConstants.REQUEST_PRIVATEPROFILE_UPDATE:
        {
        	Aof_UpdatePrivateProfileInfo(data1);
        }
	    break;	
		
		// Closing the drawer from outside always leaves it on the main list for the next opening.
		case AofLvConstants.REQUEST_SLIDEMENU_CLOSED:
		{
			Aof_UpdateUI_ShowMainMenu();
		}
		break;
		
		// Only notifyDataSetChanged follows here, with no UpdateDataSet call.
		case AofLvConstants.ACT_REQUEST_NOTIFY_GEOTAGGING_STATE:
		{
			Aof_UpdateDataSet_GeotaggingState(data1);
			mMainMenuAdapter.notifyDataSetChanged();
		}
		break;
		
		case AofLvConstants.REQUEST_UPDATE_TOUCHFOCUS_STATE:
		{
			// The pushed flag is stored in the cached field inside the call's argument, so later
			// parameter updates and the touch-focus sub menu use the new value.
			Aof_UpdateDataSet_TouchFocus(mEnableTouchFocus =  data1.getBoolean("aofFrg.touchfocus.enable.state"));
			mMainMenuAdapter.UpdateDataSet(mMainItemList);
			mMainMenuAdapter.notifyDataSetChanged();
		}
		break;
		
		case AofLvConstants.REQUEST_UPDATE_TOUCHCAPTURE_STATE:
		{
			Aof_UpdateDataSet_TouchCapture(mEnableTouchCapture =  data1.getBoolean("aofFrg.touchcapture.enable.state"));
			mMainMenuAdapter.UpdateDataSet(mMainItemList);
			mMainMenuAdapter.notifyDataSetChanged();
		}
		break;
		
		case AofLvConstants.REQUEST_UPDATE_INDOMEAUTOMOVE_STATE:
		{
			Aof_UpdateDataSet_IndomeAutoMove(mEnableIndomAutoMove =  data1.getBoolean("aofFrg.indomeautomove.enable.state"));
			mMainMenuAdapter.UpdateDataSet(mMainItemList);
			mMainMenuAdapter.notifyDataSetChanged();
		}
		break;
		
		default:
			break;
		}
    	
    	return ;
    }
}
