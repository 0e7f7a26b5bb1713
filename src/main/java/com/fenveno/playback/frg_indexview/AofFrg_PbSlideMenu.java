/*
 * Implements the slide-out menu shown in playback as a fragment that exists once at a time and
 * keeps its own static reference. The main list offers VR, G-sensor and About entries. Picking VR
 * or G-sensor swaps in a sub list of On and Off choices, and picking one sends the new boolean to
 * the host activity through IRequest_ActivityToDo and then returns to the main list. Current
 * settings are read back from the activity in onStart and whenever getInstance is called again.
 * While started, the fragment registers with the activity so that requestToDo can receive profile,
 * parameter and close notifications.
 */
package com.fenveno.playback.frg_indexview;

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
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_MainItemAdapter;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_MainMenuItem;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_SubItemAdapter;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_SubMenuItem;

import java.util.ArrayList;

public class AofFrg_PbSlideMenu extends Fragment implements IRequest_FragmentToDo
{
    /**
     * Holds the one live instance shared by getInstance, delInstance and onDestroy; any of the
     * last two clears it so the next getInstance builds a new fragment.
     */
    private static AofFrg_PbSlideMenu mAofFrg_PbSlideMenu = null;

    /**
     * The first call creates the fragment and stores the support bit mask in its arguments for
     * onCreateView to read. Later calls return the same object and apply the new mask at once, but
     * leave the stored argument as it was, so a later onCreateView applies the first mask again.
     */
    public static AofFrg_PbSlideMenu getInstance(long lKeySupportList)
    {
        if (mAofFrg_PbSlideMenu == null)
        {
            mAofFrg_PbSlideMenu = new AofFrg_PbSlideMenu();
            Bundle args = new Bundle();
            args.putLong("aofFrg.parameter.supportlist.value",lKeySupportList);
            mAofFrg_PbSlideMenu.setArguments(args);
        }
        else
        {
            // Update support keys
            mAofFrg_PbSlideMenu.Aof_UpdateSupportState(lKeySupportList);
            // Re-reads the VR, G-sensor and profile state from the activity through mCallback,
            // which is set only once onAttach has run.
            mAofFrg_PbSlideMenu.Aof_UpdateUI_EnableSupportUI();
        }

        return mAofFrg_PbSlideMenu;
    }

    /**
     * Only drops the static reference; the fragment itself is neither detached nor removed here.
     */
    public static void delInstance()
    {
        mAofFrg_PbSlideMenu = null;
    }

    //------------------------------------------------------------------
    // Private Valuables
    //------------------------------------------------------------------

    final String TAG = "[AofFrg_PbSlideMenu] ";

    // Main menu item
    final int ITEM_ABOUT    = 2;
    /**
     * These keys are both indexes into MAIN_MENU_ITEM and positions in mMainItemList, because
     * Aof_CreateMainMenuItemList adds items in index order; Aof_UpdateDataSet_VRFunc and
     * Aof_UpdateDataSet_GSensorFunc rely on that when they call get(ITEM_VR) or get(ITEM_GSENSOR).
     */
    final int ITEM_GSENSOR  = 1;
    final int ITEM_VR  = 0;
    /**
     * Title string resources in key order, so entry 0 is the VR title, 1 the G-sensor title and 2
     * the About title; Aof_UpdateUI_ShowSubMenu(int) also uses this table for the sub menu
     * heading.
     */
    final int MAIN_MENU_ITEM[] = {
            R.string.STR_vr,
            R.string.STR_gsensor,
            R.string.STR_menu_about};

    // layout group
    private RelativeLayout  mMainMenuGroup = null;
    private RelativeLayout  mSubMenuGroup  = null;

    // main menu item
    private ImageView   mMainMenuBack      = null;
    private ListView    mMainMenuContainer = null;

    // sub menu item
    private ImageView   mSubMenuBack       = null;
    private TextView    mSubMenuhead       = null;
    private ListView    mSubMenuContainer  = null;

    // common UI info
    private Context mContext = null;
    /**
     * True while the sub menu group is visible; the two Aof_UpdateUI_Show methods keep it in step
     * with the visibility, and onStop reads it.
     */
    private boolean mInSubMenu = false;
    private boolean mIsSupportLevelSensor = false;
    private boolean mIsSupportUnfoldMode  = false;
    private boolean mIsSupportTouchFocus  = false;
    private boolean mIsDV136Model = false;
    private boolean mIsDV122Model = false;

    // main menu adapter sources
    private ArrayList<Aof_MainMenuItem> mMainItemList        = null;
    private Aof_MainItemAdapter         mMainMenuAdapter     = null;

    // mode submenu adapter sources
    private ArrayList<Aof_SubMenuItem>    mSubItemList        = null;
    private Aof_SubItemAdapter            mSubMenuAdapter    = null;

    // callback of activity object
    IRequest_ActivityToDo mCallback = null;

    // flag to record instant app status & feature in playback stage
    boolean mIsVRActive   = false;
    /**
     * Both support flags start true and are not changed anywhere in this class, so the VR and
     * G-sensor rows are always made visible by their update methods.
     */
    boolean mToSupportVR  = true;
    boolean mIsGSensorActive   = false;
    boolean mToSupportGSensor  = true;

    //------------------------------------------------------------------
    // Life cycle of fragment
    //------------------------------------------------------------------

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Aof_LogCat.flow_d(TAG,"onAttach");
        mContext = context;
        // Trigger to register callback
        try
        {
            // The host activity must implement IRequest_ActivityToDo; each request and the
            // register and unregister calls go through this reference.
            mCallback = (IRequest_ActivityToDo) context;
            // obtain context
            mContext = context;
        }
        catch (ClassCastException e)
        {
            // Rethrows the cast failure with the host's description so the message says which
            // interface is missing.
            throw new ClassCastException(context.toString() + " must implement IRequest_ActivityToDo");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Aof_LogCat.flow_d(TAG,"onCreate");

        // The main item list is built here, before onCreateView, so the main adapter has data as
        // soon as it is created; mContext is already set because onAttach runs first.
        Aof_CreateMainMenuItemList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Aof_LogCat.flow_d(TAG,"onCreateView");
        View mainView;

        mainView = inflater.inflate(R.layout.pixproapp_common_lv_frgui_slidemenu,container ,false);
        // find views
        mMainMenuGroup = (RelativeLayout) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_group);
        mSubMenuGroup  = (RelativeLayout) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_group);
        mMainMenuBack  = (ImageView) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_back);
        mMainMenuContainer = (ListView) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_itemcontainer);
        mSubMenuBack  = (ImageView) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_back);
        mSubMenuhead = (TextView) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_title);
        mSubMenuContainer = (ListView) mainView.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_itemcontainer);

        // main menu
        mMainMenuAdapter = new Aof_MainItemAdapter(mContext,mMainItemList);
        // The adapter wraps mMainItemList, so later edits to those items only show after
        // notifyDataSetChanged.
        mMainMenuContainer.setAdapter(mMainMenuAdapter);
        mMainMenuContainer.setOnItemClickListener(mMainMenuItemOnClick);

        // Sub Menu
        mSubItemList = new ArrayList<>();
        // A fresh, empty sub list is created on every view creation and shared with the sub
        // adapter; the VR and G-sensor builders clear and refill this same list.
        mSubMenuAdapter = new Aof_SubItemAdapter(mContext,mSubItemList);
        mSubMenuContainer.setAdapter(mSubMenuAdapter);
        mSubMenuContainer.setOnItemClickListener(mSubMenuItemOnClick);

        //  add event listener for back buttons
        mMainMenuBack.setOnClickListener(mMainMenuBackOnClick);
        mSubMenuBack.setOnClickListener(mSubMenuBackOnClick);

        // Get Support list argument
        Bundle args = this.getArguments();
        // Bundle.getLong returns 0 if the key is missing, and a mask of 0 falls through to the
        // last branch of Aof_UpdateSupportState.
        Aof_UpdateSupportState(args.getLong("aofFrg.parameter.supportlist.value"));

        return mainView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Aof_LogCat.flow_d(TAG,"onStart");
        // Registration lets the activity call requestToDo on this fragment; it is undone in
        // onStop, so notifications arrive only between onStart and onStop.
        mCallback.registLVCallBack(this);
        // Refreshes the row text from the activity's current settings each time the fragment
        // becomes visible.
        Aof_UpdateUI_EnableSupportUI();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Aof_LogCat.flow_d(TAG,"onResume");

        // confirm and setting back icon
        int mLayoutDir = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK;
        // The masked layout direction is compared with RTL, so a right-to-left locale selects the
        // mirrored back arrow for both back buttons and any other direction selects the normal
        // one.
        boolean mActivityLayoutMirror = mLayoutDir == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
        if(!mActivityLayoutMirror) {
            mMainMenuBack.setImageResource(R.drawable.commonapp_back);
            mSubMenuBack.setImageResource(R.drawable.commonapp_back);
        }
        else {
            mMainMenuBack.setImageResource(R.drawable.commonapp_back_rtl);
            mSubMenuBack.setImageResource(R.drawable.commonapp_back_rtl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Aof_LogCat.flow_d(TAG,"onConfigurationChanged");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Aof_LogCat.flow_d(TAG,"onPause");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Aof_LogCat.flow_d(TAG,"onStop");
        // Unregisters before the view may be torn down, so requestToDo is not called on a stopped
        // fragment.
        mCallback.unRegistLVCallBack(this);

        // Resets an open sub menu so the fragment starts on the main list the next time it is
        // shown.
        if(mInSubMenu)
            Aof_UpdateUI_ShowMainMenu();
    }


    @Override
    public void onDestroy()
    {
        Aof_LogCat.flow_d(TAG,"onDestroy");
        // release private instance
        mAofFrg_PbSlideMenu = null;
        // Clearing the static reference here means a destroyed fragment is never handed out again
        // by getInstance.
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        Aof_LogCat.flow_d(TAG,"onDetach");
        super.onDetach();
    }

    //------------------------------------------------------------------
    // GUI method
    //------------------------------------------------------------------
    public void Aof_UpdateUI_ShowMainMenu()
    {
        // INVISIBLE keeps both groups laid out, so switching between them does not change the
        // menu's size.
        mMainMenuGroup.setVisibility(View.VISIBLE);
        mSubMenuGroup.setVisibility(View.INVISIBLE);
        mInSubMenu = false;
    }

    public void Aof_UpdateUI_ShowSubMenu()
    {
        mMainMenuGroup.setVisibility(View.INVISIBLE);
        mSubMenuGroup.setVisibility(View.VISIBLE);
        mInSubMenu = true;
    }

    public void Aof_UpdateUI_ShowSubMenu(int iMenuItemID)
    {
        mMainMenuGroup.setVisibility(View.INVISIBLE);
        mSubMenuGroup.setVisibility(View.VISIBLE);
        // iMenuItemID indexes MAIN_MENU_ITEM, so only the keys 0 to 2 are valid; any other value
        // throws ArrayIndexOutOfBoundsException.
        mSubMenuhead.setText(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[iMenuItemID]));
        mInSubMenu = true;
    }

    //------------------------------------------------------------------
    // ListView Event listener
    //------------------------------------------------------------------
    private AdapterView.OnItemClickListener mMainMenuItemOnClick =new AdapterView.OnItemClickListener()
    {
        // The adapter maps the clicked position to the item key stored in Aof_MainMenuItem, and
        // the switch branches on that key rather than on the raw row position.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // obtain this item
            int iItemkey = mMainMenuAdapter.Aof_GetItemkeyAt(position);

            // VR and G-sensor rebuild the shared sub list, push it to the sub adapter and show the
            // sub menu with that item's title; About hands control to the activity and leaves the
            // main list showing.
            switch(iItemkey)
            {
                case ITEM_VR:
                    // create VR sub menu items
                    Aof_CreateVRSubMenuDataSet();
                    // update menu
                    mSubMenuAdapter.updateDataSet(mSubItemList);
                    mSubMenuAdapter.notifyDataSetChanged();
                    Aof_UpdateUI_ShowSubMenu(iItemkey);
                    break;

                case ITEM_GSENSOR:
                    // create G sensor sub menu items
                    Aof_CreateGSensorSubMenuDataSet();
                    // update menu
                    mSubMenuAdapter.updateDataSet(mSubItemList);
                    mSubMenuAdapter.notifyDataSetChanged();
                    Aof_UpdateUI_ShowSubMenu(iItemkey);
                    break;

                case ITEM_ABOUT:
                    // request the about page
                    mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SHOW_ABOUTUI,null,null);
                    break;

                default:
                    break;
            }

        }
    };

    private AdapterView.OnItemClickListener mSubMenuItemOnClick =new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // The group ID is the main key the sub items were built with, and the item value is 1L
            // for the On row and 0L for the Off row.
            int     iParaID =    mSubMenuAdapter.getItemGroupID(position);
            long    lItemID =    mSubMenuAdapter.getItemValueAt(position);
            Bundle  bundle;

            // do update parameter
            switch(iParaID)
            {
                case ITEM_VR:
                    bundle = new Bundle();
                    // Only value 1L turns the setting on; for example, clicking the Off row gives
                    // 0L and sends false.
                    mIsVRActive = lItemID == 1L;
                    bundle.putBoolean("aoFrg.pb.key.para.value.vr.setting", mIsVRActive);
                    // The activity receives the new setting in the bundle before the main row is
                    // redrawn, so the row shows the value just sent.
                    mCallback.request_ActivityToDo(-1879048255, bundle, null);
                    // update its UI
                    Aof_UpdateDataSet_VRFunc(mToSupportVR,mIsVRActive);
                    // The row object was changed in place by Aof_UpdateDataSet_VRFunc, so
                    // notifying the adapter is enough to redraw it.
                    mMainMenuAdapter.notifyDataSetChanged();
                    Aof_UpdateUI_ShowMainMenu();
                    break;

                case ITEM_GSENSOR:
                    bundle = new Bundle();
                    mIsGSensorActive = lItemID == 1L;
                    bundle.putBoolean("aoFrg.pb.key.para.value.gsensor.setting", mIsGSensorActive);
                    mCallback.request_ActivityToDo(-1879048229, bundle, null);
                    // update its UI
                    Aof_UpdateDataSet_GSensorFunc(mToSupportGSensor,mIsGSensorActive);
                    mMainMenuAdapter.notifyDataSetChanged();
                    Aof_UpdateUI_ShowMainMenu();
                    break;

                default:
                    break;
            }
        }
    };


    //------------------------------------------------------------------
    // Provide ability to fit with supported key , for this model
    //------------------------------------------------------------------

    private void Aof_UpdateSupportState(long supportKeyList)
    {
        // confirm enabling: bit 0 selects the DV136 model, bit 1 the DV122 model
        if((0x1L & supportKeyList) > 0)
        {
            // Bit 0 is tested first and wins over bit 1; for example, a mask of 3 takes this
            // branch and leaves the bit-1 flag false.
            mIsSupportLevelSensor = true;
            mIsSupportUnfoldMode  = true;
            mIsSupportTouchFocus  = false;
            mIsDV136Model         = true;
            mIsDV122Model         = false;
        }
        else
        {
            // Reached only when bit 0 is clear, so a mask of 2 takes this branch.
            if((0x2L & supportKeyList) > 0)
            {
                mIsSupportLevelSensor = false;
                mIsSupportUnfoldMode  = false;
                mIsSupportTouchFocus  = false;
                mIsDV136Model         = false;
                mIsDV122Model         = true;
            }
            else
            {
                // Any mask with neither low bit set, including 0, lands here, and this is the only
                // branch that sets mIsSupportTouchFocus to true.
                mIsSupportLevelSensor = false;
                mIsSupportUnfoldMode  = false;
                mIsSupportTouchFocus  = true;
                mIsDV136Model         = false;
                mIsDV122Model         = false;
            }
        }
    }

    //------------------------------------------------------------------
    // Menu Item and Event listener
    //------------------------------------------------------------------

    private void Aof_CreateMainMenuItemList()
    {
        // Clear previous instance
        if(mMainItemList != null)
        {
            // Clears and drops any earlier list so that a repeated onCreate starts from an empty
            // one.
            mMainItemList.clear();
            mMainItemList = null;
        }

        mMainItemList = new ArrayList<>();

        // One row per MAIN_MENU_ITEM entry, and each row's key equals its index, so the row at
        // position 0 has key 0, and so on.
        for(int i = 0; i < MAIN_MENU_ITEM.length; i++)
        {
            // VR and G-sensor rows start visible with their icons shown;
            // Aof_UpdateUI_EnableSupportUI later sets their real state.
            if(i==ITEM_VR)
            {
                Aof_MainMenuItem item = new Aof_MainMenuItem(i,
                        Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[i]),
                        "",
                        Aof_MainMenuItem.VISIBLE,
                        true,
                        R.drawable.commonapp_vr_on );
                mMainItemList.add(item);
            }
            else if(i==ITEM_GSENSOR)
            {
                Aof_MainMenuItem item = new Aof_MainMenuItem(i,
                        Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[i]),
                        "",
                        Aof_MainMenuItem.VISIBLE,
                        true,
                        R.drawable.commonapp_g_sensor );
                mMainItemList.add(item);
            }
            else
            {
                // The About row has no icon, so it passes false and a drawable ID of -1.
                Aof_MainMenuItem item = new Aof_MainMenuItem(i,
                        Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, MAIN_MENU_ITEM[i]),
                        "",
                        Aof_MainMenuItem.VISIBLE,
                        false,
                        -1);
                mMainItemList.add(item);
            }
        }
    }

    /**
     * Fetches the VR and G-sensor settings first and applies them to the row objects, then decides
     * whether to ask for the private profile, depending on the connection state.
     */
    private void Aof_UpdateUI_EnableSupportUI()
    {
        Bundle bundle;

        // get current VR settings
        bundle = mCallback.request_ActivityToDo(-1879048256,null,null);
        // Bundle.getBoolean returns false when the key is missing, so an answer without this key
        // shows VR as Off.
        mIsVRActive = bundle.getBoolean("aoFrg.pb.key.para.value.vr.setting");
        Aof_UpdateDataSet_VRFunc(mToSupportVR,mIsVRActive);
        // get current G Sensor settings
        bundle = mCallback.request_ActivityToDo(-1879048230,null,null);
        mIsGSensorActive = bundle.getBoolean("aoFrg.pb.key.para.value.gsensor.setting");
        Aof_UpdateDataSet_GSensorFunc(mToSupportGSensor,mIsGSensorActive);

        // skip the private profile query while the camera is disconnected
        bundle = mCallback.request_ActivityToDo(-1879048240,null,null);
        // A null answer counts as connected and goes on to the profile query; only an explicit
        // false stops early, after redrawing the rows with the settings already fetched.
        if(bundle != null && !bundle.getBoolean("aofFrg.pb.checkdevice.connect.state"))
        {
            // notify UI update
            mMainMenuAdapter.UpdateDataSet(mMainItemList);
            mMainMenuAdapter.notifyDataSetChanged();
            // When connected, the adapter is refreshed only by Aof_UpdatePrivateProfileInfo, which
            // does so only for profile ID 0.
            return;
        }

        bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE,null,null);
        // do update private profile
        if(bundle != null )
            Aof_UpdatePrivateProfileInfo(bundle);
    }

    private void Aof_UpdateParameterInfo(Bundle basic)
    {
        // Bundle.getInt returns 0 when the key is missing, so a bundle without an info ID also
        // triggers the refresh below.
        int iParameterId = basic.getInt("aofFrg.infoid");

        // Only info ID 0 refreshes the main list; every other ID is ignored.
        switch(iParameterId)
        {
            case 0:
                // update main menu  item
                mMainMenuAdapter.UpdateDataSet(mMainItemList);
                mMainMenuAdapter.notifyDataSetChanged();
                break;

            default:
                // can't find, maybe its id is unknown
                break;
        }
    }

    private void Aof_UpdatePrivateProfileInfo(Bundle basic)
    {
        int iPrivateID = basic.getInt("aofFrg.privateprofile.id");

        // Same rule as Aof_UpdateParameterInfo: ID 0, or a missing key, which getInt reads as 0,
        // redraws the main list; any other ID does nothing.
        if(iPrivateID == 0)
        {
            // update main menu  item
            mMainMenuAdapter.UpdateDataSet(mMainItemList);
            mMainMenuAdapter.notifyDataSetChanged();
        }
    }


    /*
     *   VR Module implement
     */
    private void Aof_UpdateDataSet_VRFunc(boolean enable,boolean isOn)
    {
        // Returns quietly if the list has not been built yet, which is the case before onCreate.
        if(mMainItemList == null)
            return;

        // switch its UI through supported state
        Aof_MainMenuItem item = mMainItemList.get(ITEM_VR);

        // A disabled feature hides the row; an enabled one shows it with the On or Off label and
        // the icon only when On.
        if(!enable)
        {
            item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
        }
        else
        {
            item.setVisivbleState(Aof_MainMenuItem.VISIBLE);

            if(isOn)
            {
                item.setShowIconState(true);
                item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));
                item.setDrawerIcon(R.drawable.commonapp_vr_on);
            }
            else
            {
                // Turning the icon off leaves the drawable ID as it was, so the next On state
                // shows it again.
                item.setShowIconState(false);
                item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
            }
        }
    }

    private void Aof_CreateVRSubMenuDataSet()
    {
        // Does nothing before onCreateView has created the sub list.
        if(mSubItemList == null)
            return;

        mSubItemList.clear();

        // Builds exactly two rows tagged with ITEM_VR: On with value 1L and Off with 0L, and only
        // the row matching mIsVRActive is marked by the last argument.
        Aof_SubMenuItem item= new Aof_SubMenuItem(ITEM_VR,
                Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext,R.string.STR_on),1L,mIsVRActive );
        mSubItemList.add(item);

        // The same flag negated, so exactly one of the two rows is marked.
        item= new Aof_SubMenuItem(ITEM_VR,
                Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext,R.string.STR_off),0L,!mIsVRActive);
        mSubItemList.add(item);
    }

    /*
     *   GSensor Module implement
     */
    private void Aof_UpdateDataSet_GSensorFunc(boolean enable,boolean isOn)
    {
        if(mMainItemList == null)
            return;

        // switch its UI through supported state
        Aof_MainMenuItem item = mMainItemList.get(ITEM_GSENSOR);

        if(!enable)
        {
            item.setVisivbleState(Aof_MainMenuItem.INVISIBLE);
        }
        else
        {
            item.setVisivbleState(Aof_MainMenuItem.VISIBLE);

            if(isOn)
            {
                item.setShowIconState(true);
                item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_on));
                item.setDrawerIcon(R.drawable.commonapp_g_sensor);
            }
            else
            {
                item.setShowIconState(false);
                item.setSubContent(Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off));
            }
        }
    }

    private void Aof_CreateGSensorSubMenuDataSet()
    {
        if(mSubItemList == null)
            return;

        mSubItemList.clear();

        Aof_SubMenuItem item= new Aof_SubMenuItem(ITEM_GSENSOR,
                Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext,R.string.STR_on),1L,mIsGSensorActive );
        mSubItemList.add(item);

        item= new Aof_SubMenuItem(ITEM_GSENSOR,
                Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext, R.string.STR_off),0L,!mIsGSensorActive);
        mSubItemList.add(item);
    }

    private View.OnClickListener mMainMenuBackOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Closing the whole menu is left to the activity; this fragment does not hide itself.
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CLOSEMENU,null,null);
        }
    };

    private View.OnClickListener mSubMenuBackOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Returns to the main list without sending anything, so the settings stay as they
            // were.
            Aof_UpdateUI_ShowMainMenu();
        }
    };

    //------------------------------------------------------------------
    // Handle callback from other fragment
    //------------------------------------------------------------------
    @Override
    public void requestToDo(int requestId, Bundle basic, Object object)
    {
        // Called by the activity while the fragment is registered, with request IDs from
        // AofLvConstants; unknown IDs are ignored.
        switch (requestId)
        {
            case AofLvConstants.REQUEST_PRIVATEPROFILE_UPDATE:
                // private profile changed
                Aof_UpdatePrivateProfileInfo(basic);
                break;

            case AofLvConstants.REQUEST_PARAMETER_UPDATE:
                // parameter state changed
                Aof_UpdateParameterInfo(basic);
                break;

            // REQUEST_SLIDEMENU_CLOSED forces the main menu view, for example to close an open sub menu from
            // outside.
            case AofLvConstants.REQUEST_SLIDEMENU_CLOSED:
                    // update its UI
                    Aof_UpdateUI_ShowMainMenu();
                break;

            default:
                break;
        }
    }

}
