/*
 * Receives a numbered request carrying a Bundle and an object, and returns nothing.
 */
package com.fenveno.pixproapp_common_liveview;

import android.os.Bundle;

public interface IRequest_FragmentToDo {
	public void requestToDo(int request_do , Bundle bundle , Object privateObject);
	
}
