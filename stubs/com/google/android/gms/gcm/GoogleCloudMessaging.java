/*
 * Stand-in for GoogleCloudMessaging of Google Play services, whose client library is served only
 * as an AAR that needs the Play services program on the device (and a push service that is not
 * here). It reads the type of a received message and hands out registration ids of its own.
 */
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** The intent's "message_type" extra; a plain message when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** A new registration id; IOException "MISSING_SENDER" without a non-blank sender id. */
	public String register(String... senderIds) throws IOException {
		boolean hasSender = false;
		if (senderIds != null) {
			for (String id : senderIds) {
				hasSender |= id != null && id.trim().length() > 0;
			}
		}
		if (!hasSender) {
			throw new IOException("MISSING_SENDER");
		}
		// The id is made on the device from a random UUID and no server is contacted, so nothing
		// can be pushed to it; the Play services method registers with the GCM servers and can
		// fail with SERVICE_NOT_AVAILABLE.
		return "APA91-" + UUID.randomUUID();
	}
}
