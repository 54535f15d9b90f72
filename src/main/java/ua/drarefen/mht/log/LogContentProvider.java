package ua.drarefen.mht.log;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only provider for log files in the cache directory. insert, update and delete always throw.
 */
public class LogContentProvider extends ContentProvider {

	
	private static final String TAG = LogContentProvider.class.getSimpleName();

	@Override
	public boolean onCreate() {
		DebugLog.debugMsg(TAG, "onCreate");

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projections, String selection,
			String[] selectionArgs, String sortOrder) {
		DebugLog.debugMsg(TAG, "query(): uri " + uri.toString());
		MatrixCursor result = null;
		// A null projection gives a null cursor, not all columns.
		if (projections == null) {
			return result;
		}

		String logFileName = getFileNameFromUri(uri);

		LogFile logFile;
		try {
			logFile = LogFile.openLogFile(getContext().getCacheDir(),
					logFileName);
		} catch (IOException e) {
			DebugLog.debugMsg(TAG, "Can't open file " + logFileName, e);
			return null;
		}

		// The cursor always has a single row, with one value per requested column in request
		// order. Unknown columns get null.
		result = new MatrixCursor(projections);

		MatrixCursor.RowBuilder row = result.newRow();

		for (String column : projections) {
			Object value = Columns.fromString(column).getValue(getContext(),
					logFile);
			row.add(value);
		}

		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DebugLog.debugMsg(TAG, "insert(): uri " + uri.toString());
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		DebugLog.debugMsg(TAG, "update(): uri" + uri.toString());
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DebugLog.debugMsg(TAG, "delete(): uri " + uri.toString()
				+ "selection " + selection);
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns null when the named file does not exist in the cache directory.
	 */
	@Override
	public String getType(Uri uri) {
		DebugLog.debugMsg(TAG, "getType() : uri "  + uri);
		String logFileName = getFileNameFromUri(uri);
		String mimeType = null;
		try {
			LogFile logFile = LogFile.openLogFile(getContext().getCacheDir(), logFileName);
			mimeType = logFile.getMimeType();
		} catch (IOException e) {
			DebugLog.debugMsg(TAG, "Can't open file " + logFileName, e);
		}
		return mimeType;
	}

	/**
	 * The file is opened read-only whatever mode is requested. Any failure, including runtime
	 * exceptions, is rethrown as FileNotFoundException with the original as its cause, since that
	 * is the only checked exception this signature allows.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		DebugLog.debugMsg(TAG, "Open File: uri " + uri.toString() + ", mode = "
				+ mode);

		String fileName = getFileNameFromUri(uri);

		DebugLog.debugMsg(TAG, "Open file: " + uri.getLastPathSegment());
		try {
			LogFile logFile = LogFile.openLogFile(getLogFilesDirectory(), fileName);

			return ParcelFileDescriptor.open(
					logFile.getFile(), ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (Throwable e) {
			DebugLog.debugMsg(TAG, "Error", e);
			FileNotFoundException fnfe = new FileNotFoundException();
			fnfe.initCause(e);

			throw fnfe;
		}
	}

	private File getLogFilesDirectory() {
		return getContext().getCacheDir();

	}

	private String getFileNameFromUri(Uri uri) {
		String fileName = uri.getLastPathSegment();
		// keep only the plain name so decoded separators can't leave the log directory
		if (fileName != null) {
			fileName = new File(fileName).getName();
		}
		return fileName;
	}

	private enum Columns {
		DISPLAY_NAME("_display_name") {
			@Override
			public Object getValue(Context c, LogFile f) {
				DebugLog.debugMsg(TAG, "_display_name is " + f.getFile().getName());
				return f.getFile().getName();
			}
		},
		SIZE("_size") {
			@Override
			public Object getValue(Context c, LogFile f) {
				DebugLog.debugMsg(TAG, "_size is " + f.getSize());
				// Reports the file's current byte length on disk.
				return f.getFile().length();
			}
		},
		DATA("_data") {
			@Override
			public Object getValue(Context c, LogFile f) {
				DebugLog.debugMsg(TAG, "_data is " + f.getFile().getAbsolutePath());
				return f.getFile().getAbsolutePath();
			}

		},
		UNKNOWN(null) {
			@Override
			public Object getValue(Context c, LogFile f) {
				return null;
			}

		};

		private final String colName;

		private Columns(String colName) {
			this.colName = colName;
		}

		public static Columns fromString(String col) {
			for (Columns column : Columns.values()) {
				// UNKNOWN is skipped because its null column name would throw here. Matching
				// ignores case, and a null col matches nothing, so it yields UNKNOWN.
				if ((Columns.UNKNOWN != column)
						&& column.colName.equalsIgnoreCase(col))
					return column;
			}
			DebugLog.debugMsg(TAG,
					String.format("unknown column '%1$s'", col));

			return UNKNOWN;
		}

		public abstract Object getValue(Context c, LogFile f);
	}
}
