/*
 * Routes camera message codes arriving in msg.what to the registered IAofLvCallback, running on
 * the thread of the Looper the Handler was built on. Named and literal system codes are passed
 * through unchanged, some codes are remapped to another code, command acknowledgements go to
 * dedicated hooks, and two contiguous code ranges are turned into offsets for status and parameter
 * updates. The callback can be set at construction or swapped later. While none is set, every
 * message is dropped.
 */
package com.fenveno.pixproapp_common_liveview;

import android.os.Handler;
import android.os.Message;

import com.fenveno.AofConstants;

public class AofMsgHandler extends Handler{

	/**
	 * While null, handleMessage ignores every code.
	 */
	IAofLvCallback mCallback = null;

	/**
	 * Both constructors use the calling thread's Looper through the implicit no-argument Handler
	 * constructor.
	 */
	public AofMsgHandler(){

	}
	public AofMsgHandler(IAofLvCallback callback){
		mCallback = callback;
	}



	/**
	 * Replaces any earlier callback; only one is held at a time.
	 */
	public void toRegisterCallback(IAofLvCallback callback){
		mCallback = callback;
	}
	/**
	 * Later messages are consumed without effect until a callback is registered again.
	 */
	public void unRegisterCallback(){
		mCallback = null;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mCallback != null){
			switch (msg.what) {
				//camera system messages
			case AofConstants.DSC_ERR_DISK_FAIL:
			case AofConstants.DSC_ERR_DISK_FULL:
			case AofConstants.DSC_ERR_NAND_FULL:
			case AofConstants.DSC_ERR_DISK_PROTECT:
			case AofConstants.DSC_ERR_MAX_FOLDER:
			case AofConstants.DSC_ERR_LENS_ERROR:
			case AofConstants.DSC_ERR_AV_IN:
			case AofConstants.DSC_ERR_AV_OUT:
			case AofConstants.DSC_ERR_CARD_IN:
			case AofConstants.DSC_ERR_CARD_OUT:
			case AofConstants.DSC_ERR_HDMI_IN:
			case AofConstants.DSC_ERR_HDMI_OUT:
			case AofConstants.DSC_ERR_USB_IN:
			case AofConstants.DSC_ERR_USB_OUT:
			case AofConstants.DSC_ERR_DC_IN:
			case AofConstants.DSC_ERR_BATTERY_END_LEVEL:
			case AofConstants.DSC_ERR_MDL:
			case AofConstants.DSC_ERR_BUSY_REJECT:
			case AofConstants.DSC_ACTION_CAP_START:
			case AofConstants.DSC_ACTION_REC_START:
			case -1879048155:
			case AofConstants.DSC_ERR_CARD_IS_NOT_FORMAT:
			case AofConstants.DSC_ACTION_FINAL:
			case AofConstants.DSC_MSG_POWER_OFF:
			case AofConstants.DSC_INTERRUPT_EVENT:
			case AofConstants.DSC_ERR_TIME_LIMIT:
			case AofConstants.DSC_ERR_SLOW_CARD:
			case AofConstants.DSC_ERR_SIZE_LIMIT:
			case AofConstants.DSC_NOTIFY_POSITION_RESULT:
			case AofConstants.DSC_MSG_FW_UPDATE_SUCCESS:
			case AofConstants.DSC_MSG_FW_UPDATE_FAIL:
			case AofConstants.DSC_ERR_HIGH_FPS:
			case AofConstants.DSC_ERR_DC_OUT:
			case AofConstants.DSC_ERR_LENS_PARKING:
			case AofConstants.DSC_ERR_LENS_UNSUPPORT:
			case AofConstants.DSC_ERR_LENS_REINSTALL:
			case AofConstants.DSC_ERR_BATTERY_TEMPER:
			case AofConstants.DSC_ERR_POWER_SAVING:
			case AofConstants.DSC_ERR_WIFI_SAVING:
			case -1610612729:
			case -1610608895:
				// The original code is forwarded, so the receiver can tell these cases apart.
				mCallback.IAof_CameraSystemMsg(msg.what);
				break;
				//system messages remapped to another message code
			case -1610611452:
				mCallback.IAof_CameraSystemMsg(AofConstants.DSC_ERR_LENS_ERROR);
				break;
			case -1610608894:
				mCallback.IAof_CameraSystemMsg(AofConstants.DSC_ERR_DISK_PROTECT);
				break;
			case -1610608892:
				mCallback.IAof_CameraSystemMsg(AofConstants.DSC_ERR_NAND_FULL);
				break;
			case -1610608891:
				mCallback.IAof_CameraSystemMsg(AofConstants.DSC_ERR_MAX_FOLDER);
				break;
			case -1610612735:
				mCallback.IAof_StartSessionOK();
				break;
			case -1610611455:
				mCallback.IAof_CaptureAck_Ready();
				break;
			case -1610611448:
				mCallback.IAof_CaptureAck_Action();
				break;
			case -1610611451:
				mCallback.IAof_CaptureAck_Final();
				break;
				//record command
			case -1610611199:
				mCallback.IAof_RecordAck_Ready();
				break;
			case -1610611192:
				mCallback.IAof_RecordAck_Action();
				break;
			// Both codes end the record acknowledgement the same way.
			case -1610611195:
			case -1610611194:
				mCallback.IAof_RecordAck_Final();
				break;
				//CameraCap  command
			case AofConstants.DSC_ACTION_CAP_FINAL:
				mCallback.IAof_CameraCapActionFinal();
				break;
				//CameraRec  command
			case AofConstants.DSC_ACTION_REC_FINAL:
				mCallback.IAof_CameraRecActionFinal();
				break;
			// All six codes collapse into the same hook, so the receiver cannot tell which one
			// arrived.
			case -1610610431:
			case -1610610430:
			case -1610610429:
			case -1610610428:
			case -1610610427:
			case -1610610426:
				mCallback.IAof_SetLensOK();
				break;
				//SetFocus command
			case -1610610940:
				mCallback.IAof_SetFocusAction();
				break;
			case -1610610943:
				mCallback.IAof_SetFocusOK();
				break;
			case -1610610687:
				mCallback.IAof_SetModeOK();
				break;
				//Reset
			case -1610609146:
				mCallback.IAof_ResetDeviceOK();
				break;
				//private profile
			case -1610608635:
				mCallback.IAof_SetPrivateProfileOK();
				break;
			case -1610608639:
				mCallback.IAof_GetPrivateProfileOK();
				break;
				//power off by manual
			case -1610608627:
				mCallback.IAof_SetPowerOffOK();
				break;
				//password change
			case -1610608631:
				mCallback.IAof_SetPassWordOK();
				break;
				//AAR control
			case -1610609919:
				mCallback.IAof_SetAAROK();
				break;
			case -1610609663:
				mCallback.IAof_GetAAROK();
				break;
			case -1610609151:
				mCallback.IAof_FormatSDCarkOK();
				break;
			case -1610611711:
				mCallback.IAof_SendDateTimeOk();
				break;
			case -1610612223:
				// Always passes 0, whatever the message carried.
				mCallback.IAof_GetDeviceParaOK(0);
				break;
			case -1610611967:
				mCallback.IAof_GetDeviceKeyOK();
				break;
			case -1610612479:
				mCallback.IAof_GetDeviceStateOK();
				break;

				//camera status
			case -2147479552:
			case -2147479547:
			case -2147479546:
			case -2147479545:
			case -2147479544:
			case -2147479543:
			case -2147479542:
			case -2147479541:
			case -2147479540:
			case -2147479539:
			case -2147479538:
			case -2147479537:
			case -2147479536:
			case -2147479535:
			case -2147479534:
			case -2147479533:
				// Both operands lie close together, so the subtraction cannot overflow.
				mCallback.IAof_UpdateDeviceStatus(msg.what - (-2147479552));
				break;

				//device parameters
			case -1610610176:
			case -1610610175:
			case -1610610174:
			case -1610610173:
			case -1610610172:
			case -1610610171:
			case -1610610170:
			case -1610610169:
			case -1610610168:
			case -1610610167:
			case -1610610166:
			case -1610610165:
			case -1610610164:
			case -1610610163:
			case -1610610162:
			case -1610610161:
			case -1610610160:
			case -1610610159:
			case -1610610158:
			case -1610610157:
			case -1610610156:
			case -1610610155:
			case -1610610154:
			case -1610610153:
			case -1610610152:
			case -1610610151:
			case -1610610150:
			case -1610610149:
			case -1610610148:
			case -1610610147:
			case -1610610146:
				mCallback.IAof_UpdateDevicePara(msg.what - (-1610610176));
				break;

			case -1342173182:
				mCallback.IAof_DeviceDisconnect();
				break;
			case -1342173183:
				mCallback.IAof_DeviceConnect();
				break;
			// Several different codes report the same full-storage condition.
			case -1610611453:
			case -1610611197:
			case -1610608893:
				mCallback.IAof_CameraSystemDisFull();
				break;
			// Each of these codes leads to the same busy notice, with no code passed on.
			case -1610611454:
			case -1610611198:
			case -1610610941:
			case -1610610424:
			case -1610609917:
			case -1610609661:
			case -1610609406:
			case -1610609149:
			case -1610609144:
			case -1610608637:
			case -1610608633:
			case -1610608629:
			case -1610608625:
			case -1610604541:
			case -1610600445:
			case -1610612731:
			case -1610612477:
			case -1610612221:
			case -1610611965:
			case -1610611709:
				mCallback.IAof_CameraSystemBusy();
				break;
				//error command was send
			case -1610611449:
			case -1610611193:
			case -1610610942:
			case -1610610686:
			case -1610610425:
			case -1610609918:
			case -1610609662:
			case -1610609405:
			case -1610609150:
			case -1610609145:
			case -1610608638:
			case -1610608634:
			case -1610608630:
			case -1610608626:
			case -1610604540:
			case -1610600444:
			case -1610612730:
			case -1610612478:
			case -1610612222:
			case -1610611966:
			case -1610611710:
				mCallback.IAof_CameraCmdError();
				break;
			// Codes not listed here are ignored.
			default:
				break;
			}
		}

		// Reached for every message, including ones dropped for lack of a callback.
		super.handleMessage(msg);
	}
}
