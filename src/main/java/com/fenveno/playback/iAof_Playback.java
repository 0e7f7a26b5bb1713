/*
 * Declares a contract with no behavior of its own; what each method does is up to the implementing
 * class, and nothing here fixes an order of calls. Most members form get/set pairs over single
 * values such as flags, counts, indices, modes and ratios. Others pass selections as
 * ArrayList<AofMediaInfo>, look up FileTable records by id, table id or file name, and store or
 * fetch Bitmap objects under String keys.
 */
package com.fenveno.playback;

import android.graphics.Bitmap;

import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playbackview.DateHolder;

import java.util.ArrayList;
import java.util.TreeMap;

 /**
  * Interface members are implicitly public and abstract, so the public modifiers change nothing
  * and each implementer must provide every method.
  */
 public interface iAof_Playback {
     public void SetShareFiles(ArrayList<AofMediaInfo> share_files);
     public String IAof_onHttpGetURL(String Url);
     public String IAof_GetMacName();
     public boolean IAo_IsOurWiFiName();

     public boolean getVREnableState();
     public void IAof_GoBackPreviousFragment();
     public void IAof_SwitchFragment(long id);
     public void IAof_PrintDBData();
     public void IAof_InitNoticeView();
     public void IAof_InvokingBkgndKeepAliveNotificaion(boolean _enable);
     public boolean IAof_IsCameraFilmMode();
     public int IAof_GetCurrentVideoDuration();
     public void IAof_SetCurrentVideoDuration(int _current_video_duration);
     public int IAof_GetCurrentImage_Camera();
     public void IAof_SetCurrentImage_Camera(int idx);
     public int IAof_GetCurrentImage_Phone();
     public void IAof_SetCurrentImage_Phone(int idx);
     public int IAof_GetDownloadCountTotal();
     public int  IAof_GetDownloadCountFinish();
     public int  IAof_GetDownloadCountSuccess();
     public int  IAof_GetDownloadCountFail();
     public int  IAof_GetDeviceCount();
     public void IAof_SetDownloadingFlag(boolean _flag);
     public boolean IAof_GetDownloadingFlag();
     public int IAof_GetTotalDownloadCount();
     public void IAof_OptionShare();
     public void IAof_OptionCancel(boolean _bCancelAll);
     public void IAof_OptionSetting();
     public int FilterUnfoldmode(int id);
     public void IAof_SendStartDownloadMessage();

     public boolean IAof_GetCameraSwitchDone();
     public void IAof_SetCameraSwitchDone(boolean _s);
     /**
      * The TreeMap gives implementers its entries in DateHolder key order, by natural ordering or
      * the map's comparator, with each key holding a list of AofMediaInfo.
      */
     public void IAof_RegenIfLocalThmScnAbsent(TreeMap<DateHolder, ArrayList<AofMediaInfo>> sortedMap);
     public int IAof_QueryMediaInfo(AofMediaInfo ami,boolean camera_mode);

     public void IAof_HideLoadingUI();
     public void IAof_ShowLoadingUI();
     public void IAof_Remove_AofFrg_VidoPlayer();
     public void IAo_Jump2SysSetting();
     public void IAo_SetPbEnterPhoneMode(boolean _phone_select);
     public boolean IAof_IsPbEnterPhoneMode();
     public boolean IAof_IsCameraSelected();
     public void IAof_SetCameraSelected(boolean _c);
     public void IAof_SetCameraMode(boolean _camera_mode);
     public void IAof_ShowDisconnected();
     public void IAof_EnterLiveView();

     public boolean IAof_IsJPGFileStitchable(String filename);

     public int IAof_GetUnfoldMode();
     public void IAof_SetUnfoldMode(int unfoldMode);
     public void IAof_UpdateUnfoldMode(String _pano_type, int _unfold);
     public boolean IAof_GetViewMode();
     public void IAof_SetViewMode(boolean _view_mode);
     public int IAof_GetUnfoldModeByAspectRatio(String _aspect_ratio);
     public void IAof_Delete_YesClick();
     /**
      * Takes FileTable records, whereas the selection methods that follow take AofMediaInfo lists.
      */
     public void IAof_AssignedToDelete(ArrayList<FileTable> delete_files);
     public void IAof_AssignSelectedFilesToDelete(boolean _b, ArrayList<AofMediaInfo> selected_files);
     public void IAof_AssignSelectedFilesToDownload(ArrayList<AofMediaInfo> selected_files);
     public void IAof_AssignSelectedFilesToShare(ArrayList<AofMediaInfo> selected_files);
     public void IAof_AssignSelectedFilesToStitch(ArrayList<AofMediaInfo> selected_files);
     public void IAof_SetDownloadPause(boolean _pause);
     public void IAof_SetDownloadCancel(boolean _cancel);
     public void IAof_onCancelDownload_YesClick();
     public void IAof_onCancelDownload_NoClick();
     public void IAof_ResumeShareNotice();
     public int IAof_GetEISMargin();
     public void IAof_SetEISMargin(int _eis_margin);
     public int IAof_GetEISDepression();
     public void IAof_SetEISDepression(int _eis_depression) ;

     public void IAo_CheckFABShownStatus();
     public float IAof_GetAspectRatio();
     public void IAof_SetAspectRatio(float _aspect_ratio);

     public boolean IAo_IsTCPConnect();
     public void IAo_Reconnect();
     public boolean IAo_IsGetState();

     /**
      * Pairs a store and a lookup by the same String key, plus a clear; eviction and what a miss
      * returns are left to the implementer.
      */
     public void IAof_addBitmapToMemoryCache(String key, Bitmap bitmap);
     public Bitmap IAof_getBitmapFromMemCache(String key);
     public void IAof_ClearMemCache();
     public Bitmap IAof_GetThumbBitmap(AofMediaInfo _info);
     public Bitmap IAof_DecodeBitmap(String filepath, int desired_width, int desired_height);
     public String IAof_GetFileName_inFullPath(String _path);

     public void IAof_ClearDatabaseTable();

     /**
      * Holds one FileTable value across calls; what the getter returns before any set is up to the
      * implementer.
      */
     public void IAof_SetFileTable(FileTable _ft);
     public FileTable  IAof_GetFileTable();


     /**
      * Returns one FileTable; the meaning of the boolean is fixed only by the implementer.
      */
     public FileTable IAof_GetLocalScnOrRawDataByHitInfo(boolean reverse_scn7raw3);
     public FileTable IAof_GetScnData(boolean _dl_4camera,String fname);
     public FileTable IAof_GetLocalRawData(String fname);
     public FileTable IAof_GetLocalScnByShortName(String _f);
     /**
      * Takes the same id and filename as the two methods below it, which return a list and an int
      * instead of a single FileTable narrowed by table_id.
      */
     public FileTable IAof_GetDBData(int id, int table_id, String filename);
     public ArrayList<FileTable> IAof_GetDBDataList(int id, String filename);
     public int IAof_GetDBDataCount(int id, String filename);

     public void IAof_CancelHFS();

     public void IAof_invokeExtStorageMediaScanner();

     public void IAof_SetVRShare_Type(int _vr_share_type);
     public int IAof_GetVRShare_Type();
     public int IAof_GetTotalCameraFileCount();
     public void IAof_SendResumeDownloadMessage();
     public void IAof_SetAppRestartFlag(boolean _app_restart);
     public boolean IAof_GetAppRestartFlag() ;
     public String IAof_ConvertTimeToHHMMSS(long _time_in_msec);
     public void toStartVRPlayView();

     public boolean IAof_IsPermissionOK();
     public void IAof_Call3rdParty(String _pkg);

     /**
      * The parameter is a nested type of AofPlaybackActivity, so every implementer depends on that
      * class.
      */
     public void IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected _position);

     public int IAof_DLScnFromCamera(int type);

     public boolean IAof_GetWaitForFetchUpdatedIndex();
     public void IAof_SetWaitForFetchUpdatedIndex(boolean _wait);
     public boolean IAof_GetVRShareFromBackground();
     public void IAof_SetVRShareFromBackground(boolean _bg);
     public int IAof_GetCameraModelSeries();
     public long IAof_GetSupportList();
     public boolean IAof_GetGensorOn();
     public void IAof_SetGensorOn(boolean _gensor_on);

    public boolean IAof_IsDV138Style();
    public boolean IAof_IsPlaybackModeSet();
    public void IAof_DownloadSelectedFiles();

     public void cancelRegen();

 }
