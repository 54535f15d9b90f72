package ua.drarefen.mht.log;

import android.util.Log;

/**
 * Every message goes to logcat under the single tag APP. The caller's tag is put into the text as
 * "tag - msg".
 */
public class DebugLog {
	public static final String APP = "mht";
	private static final String NEXT_LINE = "\n";
	private static final String SEPARATOR = " - ";
	private static boolean debugEnabled = true;

	/**
	 * This is a one-way switch: nothing in this class turns logging back on.
	 */
	public static void disableAllLogs() {
		debugEnabled = false;
	}

	public static void debugMsg(String tag, String msg) {
		debugMsg(Log.DEBUG, tag, msg);
	}

	public static void infoMsg(String tag, String msg) {
		debugMsg(Log.INFO, tag, msg);
	}

	public static void warnMsg(String tag, String msg) {
		debugMsg(Log.WARN, tag, msg);
	}

	/**
	 * Despite its name, this overload logs at ERROR level.
	 */
	public static void debugMsg(String tag, String msg, Throwable tr) {
		debugMsg(Log.ERROR, tag, msg, tr);
	}

	public static void debugMsg(int logLevel, String tag, String msg) {
		debugMsg(logLevel, tag, msg, null);
	}

	/**
	 * tag must be non-null, because StringBuilder(String) rejects null.
	 */
	public static void debugMsg(int logLevel, String tag, String msg, Throwable tr) {
		if (debugEnabled) {
			StringBuilder sb = new StringBuilder(tag);
			sb.append(SEPARATOR);
			sb.append(msg);
			if (tr == null) {
				sb.append("");
			} else {
                sb.append(NEXT_LINE);
				sb.append(Log.getStackTraceString(tr));
			}

			Log.println(logLevel, APP, sb.toString());
		}
	}

}
