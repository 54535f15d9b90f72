/*
 * Stand-in for GooglePlayServicesClient of Google Play services, whose client library is served
 * only as an AAR that needs the Play services program on the device. A client connects, then
 * tells its callbacks.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	void connect();

	boolean isConnected();

	void disconnect();

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
