package ua.drarefen.mht.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Wraps a file in a log directory. An instance is only created if the file existed at
 * construction.
 */
public class LogFile {


    private final File logFile;

    /**
     * The writer is fixed, so created files are always gzip and getMimeType always reports
     * "application/x-gzip", even for files opened through openLogFile.
     */
    private static final LogWriter LOG_WRITER = new GZipWriter();

    private LogFile(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getName());
        }
        this.logFile = file;
    }
    
    /**
     * Writes collected logcat into dir under the writer's name, overwriting any existing file. For
     * example, fileName "2.3" becomes "2.3.log.gz".
     */
    public static LogFile createLogFile(File dir, String fileName) throws IOException {
        File file =  new File(dir, LOG_WRITER.getFileName(fileName));
        LOG_WRITER.write(file);

        return new LogFile(file);
    }
    
    /**
     * fileName is used as given, with no extension added. Throws if the file is absent.
     */
    public static LogFile openLogFile(File dir, String fileName) throws FileNotFoundException {
        File file =  new File(dir, fileName);
        return new LogFile(file);
    }
    
    public long getSize() {
        return logFile.length();
    }

    public File getFile() {
        return logFile;
    }

	public String getMimeType() {
		return LOG_WRITER.getMimeType();
	}
    
    private static abstract class LogWriter {
        private final String mimeType;

        public LogWriter(String mimeType) {
            this.mimeType = mimeType;
        }

        public File write(File file) throws IOException {
            writeImpl(file, LogCatCollector.collectLogCat(null));
            return file;
        }

        public String getMimeType() {
            return mimeType;
        }

		protected abstract void writeImpl( File file, String log ) throws IOException;

        public abstract String getFileName(String fileName);
    }

    private static class GZipWriter extends LogWriter {
        public GZipWriter() {
            super("application/x-gzip");
        }

        @Override
        protected void writeImpl(File file, String log) throws IOException {
            // close() writes the gzip trailer. Without it the archive is truncated.
            GZIPOutputStream gzs = new GZIPOutputStream(new FileOutputStream(file));
            try {
                gzs.write(log.getBytes("UTF-8"));
                gzs.flush();
            } finally {
                gzs.close();
            }
        }

        @Override
        public String getFileName(String fileName) {
            return fileName + ".log.gz";
        }
    }

    private static class ZipWriter extends LogWriter {
        public ZipWriter() {
            super("application/zip");
        }

        @Override
        protected void writeImpl(File file, String log) throws IOException {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
            ZipEntry ze = new ZipEntry("log.txt");
            zos.putNextEntry(ze);
            byte [] bytes = log.getBytes("UTF-8");

            zos.write(bytes);
            zos.closeEntry();
            zos.flush();
            zos.close();
        }

        @Override
        public String getFileName(String fileName) {
            return fileName + ".zip";
        }
    }

    private static class PlainTextWriter extends LogWriter {
        public PlainTextWriter() {
            super("text/plain");
        }

        @Override
        protected void writeImpl(File file, String log) throws IOException {
            // FileWriter encodes with the platform default charset, unlike the UTF-8 used by the
            // other writers.
            FileWriter fw = new FileWriter(file);
            fw.append(log);
            fw.flush();
            fw.close();
        }

        @Override
        public String getFileName(String fileName) {
            return fileName + ".log";
        }
    }

}
