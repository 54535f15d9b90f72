/*
 * Captures the device log as one string by running the logcat command as a child process and
 * reading its standard output line by line.
 */
package ua.drarefen.mht.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device log with the logcat command.
 */
public class LogCatCollector {

    private static final String TAG = LogCatCollector.class.getSimpleName();

    /**
     * Returns the output of "logcat -d" ("-b buffer" added when buffer is not null), its lines
     * joined by "\n". Where logcat cannot run or fails midway, returns what was read so far,
     * possibly "".
     */
    public static String collectLogCat(String buffer) {
        List<String> command = new ArrayList<String>();
        command.add("logcat");
        // -d makes logcat dump the buffer and exit, so readLine reaches end of stream instead of
        // waiting for new entries.
        command.add("-d");
        // A null buffer leaves logcat on its default buffers.
        if (buffer != null) {
            command.add("-b");
            command.add(buffer);
        }

        StringBuilder log = new StringBuilder();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Separators go only between lines: lines a and b give a, a newline, then b, with
                // no newline at the end.
                if (log.length() > 0) {
                    log.append('\n');
                }
                log.append(line);
            }
        } catch (Exception e) {
            DebugLog.debugMsg(TAG, "Can not collect logcat", e);
        } finally {
            // The reader is null when exec itself failed, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.debugMsg(TAG, "Can not close logcat output", e);
                }
            }
        }
        return log.toString();
    }
}
