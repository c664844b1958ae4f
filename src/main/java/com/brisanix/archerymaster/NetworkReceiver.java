package com.brisanix.archerymaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Declared in the manifest for connectivity changes; while a network is connected it sends
 * "NetworkReceiverBroadcast", on which GameActivity retries its ad loads.
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network; only a connected one sends the broadcast, so
		// losing the network sends nothing.
		if (networkInfo != null && networkInfo.isConnected()) {
			context.sendBroadcast(new Intent("NetworkReceiverBroadcast"));
		}
	}
}
