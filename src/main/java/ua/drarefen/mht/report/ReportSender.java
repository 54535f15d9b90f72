/*
 * Builds a feedback report and sends it in two stages. On a background thread it asks LogFile to
 * create a log file in the app's cache directory and hands the file's name to the UI-thread stage.
 * That stage reads the file back through the app's content provider as gzip-compressed text and
 * attaches it, with the feedback text, to a Feedback. It then sends the Feedback through rest and
 * deletes the cache file.
 */
package ua.drarefen.mht.report;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.Feedback;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.log.LogFile;
import ua.drarefen.mht.rest.RestImpl;

public class ReportSender {

	private static final String TAG = ReportSender.class.getSimpleName();

	private final Context context;
	private final RestImpl rest;
	private final String feedback;

	public ReportSender(Context context, RestImpl rest, String feedback) {
		this.context = context;
		this.rest = rest;
		this.feedback = feedback;
	}

	public void sendReport() {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				// The current epoch time in milliseconds becomes the base name, so reports created
				// in different milliseconds get different names.
				String logFileName = Long.toString(System.currentTimeMillis());
				String name = null;
				try {
					LogFile logFile = LogFile.createLogFile(context.getCacheDir(), logFileName);
					// The name of the file actually created is returned; if creation throws, the
					// result stays null and onPostExecute still runs with it.
					name = logFile.getFile().getName();
				} catch (Exception e) {
					DebugLog.debugMsg(TAG, "Can't create log file " + logFileName, e);
				}
				return name;
			}

			// Runs on the UI thread after doInBackground and receives its return value as
			// logFileName.
			protected void onPostExecute(String logFileName) {

				Feedback feed = new Feedback();
				feed.setDescription(feedback);

				InputStream openInputStream = null;
				try {

					StringBuilder res = new StringBuilder();

					openInputStream = context.getContentResolver().openInputStream(Uri.parse(getLogProviderUri() + '/' + logFileName));
					GZIPInputStream gzis = new GZIPInputStream(openInputStream);
					InputStreamReader reader = new InputStreamReader(gzis);
					BufferedReader in = new BufferedReader(reader);
					
					String readed;
					while ((readed = in.readLine()) != null) {
						// readLine drops line terminators, so '\n' is added back after each line,
						// including the last.
						res.append(readed).append('\n');
					}

					feed.setLog(res.toString());

				} catch (FileNotFoundException e) {
					DebugLog.debugMsg(TAG, "Could not find logs " + logFileName);
				} catch (IOException e) {
					DebugLog.debugMsg(TAG, "Could not copy logs " + e.getMessage());
				} finally {
					// Closing the provider's stream releases its file descriptor, read or not.
					if (openInputStream != null) {
						try {
							openInputStream.close();
						} catch (IOException e) {
							DebugLog.debugMsg(TAG, "Could not close logs " + e.getMessage());
						}
					}
				}

				// The Feedback is sent even when reading failed; it then carries only the
				// description.
				rest.sendFeedback(feed);

				// The cache copy is removed whether or not the log could be read.
				boolean deleteFile = new File(context.getCacheDir(), logFileName).delete();
				if (!deleteFile) {
					DebugLog.debugMsg(TAG, "Could not delete error report : " + logFileName);
				}
			}
		}.execute();
	}

	/**
	 * Protected so that a subclass can point the log lookup at another authority.
	 */
	protected String getLogProviderUri() {
		return "content://" + context.getString(R.string.log_provider_uri);
	}

}
