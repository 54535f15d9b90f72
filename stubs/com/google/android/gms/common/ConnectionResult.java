/*
 * Stand-in for ConnectionResult of Google Play services, whose client library is served only as
 * an AAR that needs the Play services program on the device. Only the codes the app meets.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
