/*
 * Checks the log content provider through the application's ContentResolver, with URIs made from a
 * string resource and a file name. One test creates a log in the cache dir and reads it back as a
 * row, a MIME type and a byte stream. The other uses a name with no file and expects writes
 * refused and every lookup empty.
 */
package ua.drarefen.mht.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.R;

public class LogContentProviderTest extends AppTestBase {

    private Uri uri(String name) {
        return Uri.parse("content://" + app.getString(R.string.log_provider_uri) + "/" + name);
    }

    // JOBS 14 (and 16 LogFile): a gzip log <name>.log.gz in the cache dir served by the manifest's provider.
    @Test
    public void servesLogFromCacheDir() throws Exception {
        File file = LogFile.createLogFile(app.getCacheDir(), "7").getFile();
        ContentResolver resolver = app.getContentResolver();
        Uri uri = uri(file.getName());
        // The unknown column other is asked for on purpose: the query must still succeed and give
        // null for it.
        Cursor c = resolver.query(uri, new String[] { "_display_name", "_size", "_data", "other" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(app.getCacheDir(), file.getParentFile());
        assertEquals("7.log.gz", c.getString(0));
        assertEquals(file.length(), c.getLong(1));
        assertEquals(file.getAbsolutePath(), c.getString(2));
        assertNull(c.getString(3));
        assertEquals("application/x-gzip", resolver.getType(uri));
        // The stream must match the file byte for byte. Reading it again through GZIPInputStream
        // checks that the created file is valid gzip, since a bad header or cut-off data would
        // throw.
        assertArrayEquals(Files.readAllBytes(file.toPath()), resolver.openInputStream(uri).readAllBytes());
        new GZIPInputStream(resolver.openInputStream(uri)).readAllBytes();
    }

    // JOBS 14 (and 16 LogFile): writes refused; an absent log has no row, no type and no file.
    @Test
    public void refusesWritesAndAbsentFiles() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = uri("absent.log.gz");
        // All three write operations must throw UnsupportedOperationException; one that returns
        // normally fails the test.
        for (Runnable write : new Runnable[] { () -> resolver.insert(uri, new ContentValues()),
                () -> resolver.update(uri, new ContentValues(), null, null), () -> resolver.delete(uri, null, null) }) {
            try {
                write.run();
                fail("write accepted");
            } catch (UnsupportedOperationException expected) {
            }
        }
        // A missing file gives a null cursor, not an empty one.
        assertNull(resolver.query(uri, new String[] { "_display_name" }, null, null, null));
        assertNull(resolver.getType(uri));
        try {
            // Opening a missing file must throw FileNotFoundException, not return null.
            resolver.openFileDescriptor(uri, "r");
            fail("absent file opened");
        } catch (FileNotFoundException expected) {
        }
    }
}
