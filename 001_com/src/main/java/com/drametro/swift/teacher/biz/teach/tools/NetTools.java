/*
 * Reports whether the device has an active network that is available, of any transport type.
 */
package com.drametro.swift.teacher.biz.teach.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network at all counts as not connected.
		return (mNetworkInfo != null) ? mNetworkInfo.isAvailable() : false;
	}
}
