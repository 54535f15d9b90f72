/*
 * Feature names the backend can disable; MhtConfig.parseFeature matches incoming strings against
 * these exact constant names.
 */
package ua.drarefen.mht.domain;

public enum IncativeFeatures {
	ANDROID_USE_GOOGLE_SERVICES, ANDROID_USE_GEOCODER_VIA_SERVICES, MOBILE_SEND_CRASH_REPORTS;
}
