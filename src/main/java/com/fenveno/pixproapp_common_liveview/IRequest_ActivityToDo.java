/*
 * Lets callers send a numbered request with a Bundle and an object, get a Bundle back, and
 * register IRequest_FragmentToDo callbacks.
 */
package com.fenveno.pixproapp_common_liveview;

import android.os.Bundle;

public interface IRequest_ActivityToDo {
	public Bundle request_ActivityToDo(int request_do , Bundle bundle , Object privateObject);
	public void registLVCallBack(IRequest_FragmentToDo callbackRequest);
	public void unRegistLVCallBack(IRequest_FragmentToDo callbackRequest);
}
