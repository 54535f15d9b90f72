/*
 * Stand-in for GooglePlayServicesUtil of Google Play services, whose client library is served
 * only as an AAR that needs the Play services program on the device. It answers from the
 * device's PackageManager whether that program is installed.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {

	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Any installed version counts as SUCCESS here, since only the package's presence is
			// checked; the Play services method also compares the version and enabled state and
			// can return codes such as SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED.
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
