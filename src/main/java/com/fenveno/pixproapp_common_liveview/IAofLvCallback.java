package com.fenveno.pixproapp_common_liveview;

/**
 * Receiver for messages dispatched by AofMsgHandler. All calls arrive on that handler's thread.
 */
public interface IAofLvCallback {
	/**
	 * camera is busy
	 * */
	public void IAof_CameraSystemBusy();
	/**
	 * camera command returned an error
	 * */
	public void IAof_CameraCmdError();
	/**
	 * camera storage is full
	 * */
	public void IAof_CameraSystemDisFull();
	/**
	 * camera system message, msgRes is the message code
	 * */
	public void IAof_CameraSystemMsg(int msgRes);
	/**
	 * start Session command was ready
	 * */
	public void IAof_StartSessionOK();
	/**
	 * capture command acknowledges
	 * */
	public void IAof_CaptureAck_Ready();
	/**
	 * Action and Final are separate capture acknowledges from Ready, each with its own message
	 * code.
	 */
	public void IAof_CaptureAck_Action();
	public void IAof_CaptureAck_Final();
	/**
	 * record command acknowledges
	 * */
	public void IAof_RecordAck_Ready();
	/**
	 * The same applies to recording. Final is reported for two different codes.
	 */
	public void IAof_RecordAck_Action();
	public void IAof_RecordAck_Final();
	/**
	 * camera capture action finished
	 * */
	public void IAof_CameraCapActionFinal();
	/**
	 * camera record action finished
	 * */
	public void IAof_CameraRecActionFinal();
	/**
	 * update lense relative parameters OK
	 * */
	public void IAof_SetLensOK();
	/**
	 * set focus command acknowledges
	 * */
	public void IAof_SetFocusAction();
	/**
	 * Set-focus completion, separate from the action acknowledge above.
	 */
	public void IAof_SetFocusOK();
	/**
	 * set mode command OK
	 * */
	public void IAof_SetModeOK();
	/**
	 * reset device command OK
	 * */
	public void IAof_ResetDeviceOK();
	/**
	 * set private profile command OK
	 * */
	public void IAof_SetPrivateProfileOK();
	/**
	 * get private profile command OK
	 * */
	public void IAof_GetPrivateProfileOK();
	/**
	 * set camera power off command ok
	 * */
	public void IAof_SetPowerOffOK();
	/**
	 * set password command OK
	 * */
	public void IAof_SetPassWordOK();
	/**
	 * set AAR command OK
	 * */
	public void IAof_SetAAROK();
	/**
	 * get AAR command ok
	 * */
	public void IAof_GetAAROK();
	/**
	 * format card success
	 * */
	public void IAof_FormatSDCarkOK();
	/**
	 * send date and time ok
	 * */
	public void IAof_SendDateTimeOk();
	/**
	 * get device parameters command OK
	 * */
	public void IAof_GetDeviceParaOK(int DeviceParaId);
	/**
	 * get device key command OK
	 * */
	public void IAof_GetDeviceKeyOK();
	/**
	 * get device state command OK
	 * */
	public void IAof_GetDeviceStateOK();
	/**
	 * camera status changed, statusId is the offset inside the status message range
	 * */
	public void IAof_UpdateDeviceStatus(int statusId);
	/**
	 * device parameter changed, statusId is the offset inside the parameter message range
	 * */
	public void IAof_UpdateDevicePara(int statusId);
	/**
	 * Wi-Fi socket connect／disconnect state receiver 
	 * */
	public void IAof_DeviceConnect();
	/**
	 * Connect and disconnect each have their own message code, and no data comes with them.
	 */
	public void IAof_DeviceDisconnect();
}
