/*
 * Stand-in for StandardExceptionParser of Google Analytics v3 for Android, a library that is not
 * served here. It describes an exception the way the real one does: the root cause's class, the
 * first frame of the app's own code (else the first frame) and the thread name.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import android.content.Context;

public class StandardExceptionParser {

	/** Package prefixes of the app's own code: the context's package and any given. */
	private final List<String> packages = new ArrayList<String>();

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
		if (context != null) {
			packages.add(context.getPackageName());
		}
		if (additionalPackages != null) {
			packages.addAll(additionalPackages);
		}
	}

	/** For example "NullPointerException (@RestImpl:sendLocation:118) {main}". */
	public String getDescription(String threadName, Throwable t) {
		Throwable cause = t;
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		StringBuilder result = new StringBuilder(cause.getClass().getSimpleName());
		StackTraceElement frame = frame(cause.getStackTrace());
		if (frame != null) {
			String className = frame.getClassName();
			result.append(" (@").append(className.substring(className.lastIndexOf('.') + 1)).append(':')
					.append(frame.getMethodName()).append(':').append(frame.getLineNumber()).append(')');
		}
		if (threadName != null) {
			result.append(" {").append(threadName).append('}');
		}
		return result.toString();
	}

	private StackTraceElement frame(StackTraceElement[] trace) {
		for (StackTraceElement element : trace) {
			for (String name : packages) {
				if (name != null && element.getClassName().startsWith(name)) {
					return element;
				}
			}
		}
		return trace.length > 0 ? trace[0] : null;
	}
}
