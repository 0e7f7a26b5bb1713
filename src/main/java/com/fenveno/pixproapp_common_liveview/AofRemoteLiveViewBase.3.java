package com.fenveno.pixproapp_common_liveview;

import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.os.Bundle;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.aofcameralib.Aof_ParaInfo;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;

/**
 * This class is an activity that joins the live-view, request, location, about-screen and sensor
 * callbacks in one place. The method below turns camera parameters into Bundles for the detail
 * fragments.
 */
public class AofRemoteLiveViewBase extends Aof_BaseActivity implements
		IAofLvCallback, IRequest_ActivityToDo, LocationListener, AofFrg_AboutUI.IAbout_Callback,
		AofFrg_AboutUI_new.IAbout_Callback,SensorEventListener
{

/**
 * Aof_GetDeviceDetailInfoById dereferences this manager on every supported id without a null
 * check, so it must be set before that method is called.
 */
private AofCamManager mAofCamManager;
    int mModelZoomType;

	/*
	 * Builds the detail-info Bundle (current value, state, visible and available lists)
	 * for the camera parameter selected by its info id; null when not supported.
	 */
	@SuppressWarnings("unused")
	private Bundle Aof_GetDeviceDetailInfoById(int info_id) {
	
	    Bundle tmpBundle ;
	    Aof_ParaInfo tmpParaInfo;
	    
		// Each case writes the same "aofFrg.detailpara_*" keys, so a reader can only interpret the
		// lists if it also knows which info id produced the Bundle. The value and state keys, by
		// contrast, carry a per-parameter suffix.
		switch(info_id) {
	
		// These ids, and any id not listed in the switch, return null after logging. Callers must
		// treat a null Bundle as "not supported" and not as an empty parameter.
		case 0:
		case 6:
		case 12:
		case 15:
		case 16:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "not implement yet");
		    tmpBundle = null ;
		
			break ;
	
		// --------------------------------
		// 	parameter (state) EV, ISO, SHUTTER, APERTURE, ZOOM
		// --------------------------------
		case 1:
			
			tmpBundle = new Bundle() ;
			// ParaInfo fields are read directly. A null ParaInfo from the manager therefore throws
			// a NullPointerException here rather than producing a null Bundle.
			tmpParaInfo = mAofCamManager.
					Aof_CameraGet_ParaInfo(1);
			// The long parameter value is narrowed with an int cast, which keeps only the low 32
			// bits. Ids whose values may not fit are stored with putLong instead, so readers must
			// use getInt or getLong to match each key.
			tmpBundle.putInt("aofFrg.paravalue.ev",
					(int)mAofCamManager.Aof_GetCameraPara_value(1));						
			tmpBundle.putBoolean("aofFrg.parastate.ev",tmpParaInfo.para_state);
			tmpBundle.putInt("aofFrg.detailpara_visiblecount",
					tmpParaInfo.item_count);
			tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
					tmpParaInfo.Para_Value_List);
			tmpBundle.putInt("aofFrg.detailpara_availablecount",
					tmpParaInfo.support_item_count);
			tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
					tmpParaInfo.Para_Support_List);			
			break ;
	
		case 2:
			
			tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(2);
            tmpBundle.putInt("aofFrg.paravalue.iso",
                    (int)mAofCamManager.Aof_GetCameraPara_value(2));                       
            tmpBundle.putBoolean("aofFrg.parastate.iso",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 3:
			
			tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(3);
            tmpBundle.putInt("aofFrg.paravalue.shutter",
                    (int)mAofCamManager.Aof_GetCameraPara_value(3));                      
            tmpBundle.putBoolean("aofFrg.parastate.shutter",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 4:
			
			tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(4);
            tmpBundle.putInt("aofFrg.paravalue.aperture",
                    (int)tmpParaInfo.Current_Value) ;                       
            tmpBundle.putBoolean("aofFrg.parastate.aperture",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 5:

			// The zoom Bundle carries only zoom step data and no visible or available lists or
			// state key. A fragment expecting the shared "detailpara_*" keys will find them absent
			// for this id.
			tmpBundle = new Bundle() ;
			tmpParaInfo = mAofCamManager.
					Aof_CameraGet_ParaInfo(5);
			// mModelZoomType is only logged here. It does not affect what the zoom Bundle
			// contains.
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "mModelZoomType : " + mModelZoomType);
			tmpBundle.putInt("aofFrg.paravalue.zoom.type",tmpParaInfo.zoomInfo.type);
			tmpBundle.putInt("aofFrg.paravalue.zoom.opt.step",tmpParaInfo.zoomInfo.opt_step);
			tmpBundle.putInt("aofFrg.paravalue.zoom.dig.step",tmpParaInfo.zoomInfo.dig_step);
			tmpBundle.putInt("aofFrg.paravalue.zoom.opt.curstep",tmpParaInfo.zoomInfo.opt_cur_value);
			tmpBundle.putInt("aofFrg.paravalue.zoom.dig.curstep",tmpParaInfo.zoomInfo.dig_cur_value);
			// The combined zoom value is kept as a long, unlike the int step fields above it.
			tmpBundle.putLong("aofFrg.paravalue.zoom.value",tmpParaInfo.Current_Value);
			break ;
	
		// --------------------------------
		// TL, WB, FLASH, CAPTURE SIZE, MOVIE SIZE
		// --------------------------------
		case 7:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(7);
            tmpBundle.putInt("aofFrg.paravalue.time.lapse.rec",
                    (int)mAofCamManager.Aof_GetCameraPara_value(7));                   
            tmpBundle.putBoolean("aofFrg.parastate.time.lapse.rec",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 8:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(8);
            // White balance is stored with putLong without narrowing. Reading it with getInt
            // returns the default value instead.
            tmpBundle.putLong("aofFrg.paravalue.wb",
                    mAofCamManager.Aof_GetCameraPara_value(8));                   
            tmpBundle.putBoolean("aofFrg.parastate.wb",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 9:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(9);
            tmpBundle.putInt("aofFrg.paravalue.flash",
                    (int)mAofCamManager.Aof_GetCameraPara_value(9));                    
            tmpBundle.putBoolean("aofFrg.parastate.flash",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 10:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(10);
            tmpBundle.putInt("aofFrg.paravalue.cssize",
                    (int)mAofCamManager.Aof_GetCameraPara_value(10));             
            tmpBundle.putBoolean("aofFrg.parastate.cssize",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 11:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(11);
            // Movie size is stored as a long and must be read with getLong.
            tmpBundle.putLong("aofFrg.paravalue.moviesize",
                    mAofCamManager.Aof_GetCameraPara_value(11));                    
            tmpBundle.putBoolean("aofFrg.parastate.moviesize",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		// --------------------------------
		// FOV, CF, SC, OPM
		// --------------------------------

		case 13:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(13);
            tmpBundle.putInt("aofFrg.paravalue.fov",
                    (int)mAofCamManager.Aof_GetCameraPara_value(13));                
            tmpBundle.putBoolean("aofFrg.parastate.fov",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 14:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(14);
            // The colour filter value is stored as a long and must be read with getLong.
            tmpBundle.putLong("aofFrg.paravalue.color.filter",
                    mAofCamManager.Aof_GetCameraPara_value(14));               
            tmpBundle.putBoolean("aofFrg.parastate.color.filter",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);  
			break ;
		case 17:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(17);
            tmpBundle.putInt("aofFrg.paravalue.selfcap",
                    (int)mAofCamManager.Aof_GetCameraPara_value(17));                   
            tmpBundle.putBoolean("aofFrg.parastate.selfcap",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 18:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(18);
            // The operating mode is stored as a long and must be read with getLong.
            tmpBundle.putLong("aofFrg.paravalue.opmode",
                    mAofCamManager.Aof_GetCameraPara_value(18));              
            tmpBundle.putBoolean("aofFrg.parastate.opmode",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;

		// --------------------------------
		// 	Switch Setting (option) : BC, LR, MD, UM, GS, EIS, NV
		// --------------------------------

	    case 25:
        
            // The switch ids 25, 27, 28 and 29 store the lists with putIntArray, while every other
            // id uses putLongArray under the same keys. A reader that calls getLongArray on these
            // Bundles gets null, because Bundle does not convert between array types.
            tmpBundle = new Bundle() ;
            tmpBundle.putInt("aofFrg.paravalue.burstcapture",
                    (int)mAofCamManager.Aof_GetCameraPara_value(25));
            // For these switch-style settings the state is always true and the options are fixed
            // in code. The camera's ParaInfo is not consulted here.
            tmpBundle.putBoolean("aofFrg.parastate.burstcapture",true);
            // One array serves as both the visible and the available list, so changing one in
            // place would change the other.
            int tmpListA[] = {0,1} ;
            tmpBundle.putInt("aofFrg.detailpara_visiblecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListA);
            tmpBundle.putInt("aofFrg.detailpara_availablecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListA);          
            break ;

	    case 26:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(26);
            // Missing lists are only logged, and execution continues. putLongArray then stores
            // null under the list keys, so readers of loop-record data must handle null arrays
            // even when the counts are non-zero.
            if(tmpParaInfo.Para_Support_List == null
            		|| tmpParaInfo.Para_Value_List == null) {
                Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "INFO_ID_LOOP_RECORD null data");
            }
            tmpBundle.putInt("aofFrg.paravalue.looprecord",
                    (int)mAofCamManager.Aof_GetCameraPara_value(26));
            tmpBundle.putBoolean("aofFrg.parastate.looprecord",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		
		case 27:
			
            tmpBundle = new Bundle() ;
            tmpBundle.putInt("aofFrg.paravalue.motion.detection",
                    (int)mAofCamManager.Aof_GetCameraPara_value(27));
            tmpBundle.putBoolean("aofFrg.parastate.motion.detection",true);
            int tmpListB[] = {0,1} ;
            tmpBundle.putInt("aofFrg.detailpara_visiblecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListB);
            tmpBundle.putInt("aofFrg.detailpara_availablecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListB);          
			break ;
		
		case 28:
			
		    tmpBundle = new Bundle() ;
		    // The unfold-mode list holds values 1 to 7, not indices 0 to 6. For example, tmpListC
		    // comes out as {1,2,3,4,5,6,7}.
		    int tmpListC[] = new int[7] ;
		    for(int i=0; i<7; i++) {
		        tmpListC[i] = i + 1 ;
		    }
		    // The camera returns an index for this setting, which
		    // Aof_SwitchIndexToValue_UnfoldMode maps into the same value space as tmpListC. That
		    // way the current value can be matched against the list entries.
		    tmpBundle.putInt("aofFrg.paravalue.unfoldmode",
		            Aof_SwitchIndexToValue_UnfoldMode((int)mAofCamManager.Aof_GetCameraPara_value(28)));
		    tmpBundle.putBoolean("aofFrg.parastate.unfoldmode",true);
		    tmpBundle.putInt("aofFrg.detailpara_visiblecount", 7);
		    tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListC);
		    tmpBundle.putInt("aofFrg.detailpara_availablecount", 7);
		    tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListC);         
			break ;
			
		case 29:
			
            tmpBundle = new Bundle() ;
            tmpBundle.putInt("aofFrg.paravalue.notify.gsensor",
                    (int)mAofCamManager.Aof_GetCameraPara_value(29));
            tmpBundle.putBoolean("aofFrg.parastate.notify.gsensor",true);
            int tmpListD[] = {0,1} ;
            tmpBundle.putInt("aofFrg.detailpara_visiblecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListD);
            tmpBundle.putInt("aofFrg.detailpara_availablecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListD);          
			break ;
	
		case 30:
	        tmpBundle = new Bundle() ;
	        tmpParaInfo = mAofCamManager.
	                Aof_CameraGet_ParaInfo(30);
	        // The EIS mode key carries a "time" segment in its name. Readers must use this exact
	        // string, and read the value as a long.
	        tmpBundle.putLong("aofFrg.paravalue.time.eis.mode",
	                mAofCamManager.Aof_GetCameraPara_value(30));              
	        tmpBundle.putBoolean("aofFrg.parastate.time.eis.mode",tmpParaInfo.para_state);
	        tmpBundle.putInt("aofFrg.detailpara_visiblecount",
	                tmpParaInfo.item_count);
	        tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
	                tmpParaInfo.Para_Value_List);
	        tmpBundle.putInt("aofFrg.detailpara_availablecount",
	                tmpParaInfo.support_item_count);
	        tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
	                tmpParaInfo.Para_Support_List);         
	        break;
		
		case 32:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(32);
            tmpBundle.putInt("aofFrg.paravalue.movie.nightview",
                    (int)mAofCamManager.Aof_GetCameraPara_value(32));                   
            tmpBundle.putBoolean("aofFrg.parastate.movie.nightview",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);
			break ;
	        
		default:
			
			// Unknown ids are logged through data_e, while the listed unimplemented ids above use
			// flow_e. Both paths return null.
			Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "Aof_GetDeviceDetailInfoById Unknow Info ID ...");
			tmpBundle = null ;
			
			break ;
	
		}
	
		return tmpBundle ;
	
	}
}
