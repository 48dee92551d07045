/*
 * Stand-in for Google Play services common (not served by any registry): the result code the app
 * compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
