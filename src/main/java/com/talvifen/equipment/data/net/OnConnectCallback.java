/*
 * Callback pair for a connection attempt: onSuccess, or onFailure with an error message.
 */
package com.talvifen.equipment.data.net;

public interface OnConnectCallback {
	
	void onSuccess();
	
	void onFailure(String error);

}
