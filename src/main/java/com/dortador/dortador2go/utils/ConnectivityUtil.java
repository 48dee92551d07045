package com.dortador.dortador2go.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability check.
 */
public class ConnectivityUtil {

	private ConnectivityUtil() {
	}

	/**
	 * hasConnection - tells whether the active network is connected
	 *
	 * @param context context
	 * @return true when there is an active network and it is connected
	 */
	public static boolean hasConnection(Context context) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
