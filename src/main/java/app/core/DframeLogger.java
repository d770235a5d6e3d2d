/*
 * Keeps one DframeLog per selected car, keyed by the car string from preferences, plus one shared
 * timestamped error log, and writes both to a file in the cache directory. Logging calls go
 * through logFor, which creates a car's log on first use. publish encrypts the per-car dumps with
 * DesCipher, adds the error log after a separator line, then clears the per-car logs so the next
 * file starts empty. deleteOldFrames removes those files once they are a day old. Most methods are
 * synchronized on the one instance, so logging and publishing do not interleave.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import my.evvoria.app.MyApplication;
import my.evvoria.obd.io.ObdCommandJob;

public class DframeLogger {
    private Map logsByKey = new HashMap();
    private StringBuilder errorLog = new StringBuilder();
    SimpleDateFormat dateFormat;
    private static DframeLogger instance;

    public static DframeLogger getInstance() {
        if (instance == null) {
            instance = new DframeLogger();
        }
        return instance;
    }

    private SimpleDateFormat formatter() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
        }
        return dateFormat;
    }

    /**
     * If no car is selected the key may be null, which a HashMap accepts as a single key of its
     * own.
     */
    public synchronized DframeLog logFor(Context context) {
        String vin = PreferenceStore.getInstance(context).getSettings().getCarSelected();
        DframeLog result = (DframeLog) logsByKey.get(vin);
        if (result == null) {
            result = new DframeLog();
            logsByKey.put(vin, result);
        }
        return result;
    }

    public synchronized void logCommand(Context context, ObdCommandJob command) {
        try {
            DframeLog log = logFor(context);
            log.logCommand(command);
        } catch (Exception ignored) {}
    }

    public synchronized void appendEntry(String message, Throwable t, boolean ok) {
        try {
            // The whole buffer is discarded once it passes 50000 characters, so earlier entries
            // are lost rather than trimmed.
            if (errorLog.length() > 50000) {
                errorLog = new StringBuilder();
            }
            String stackTrace = t != null ? stackTraceOf(t) : "";
            // Each line is the "MM-dd HH:mm:ss" time, then "+" for ok or "-" otherwise, then the
            // message and any stack trace, separated by semicolons.
            errorLog
                    .append(formatter().format(new Date()))
                    .append(";")
                    .append(ok ? "+" : "-")
                    .append(";")
                    .append(message)
                    .append(";")
                    .append(stackTrace)
                    .append("\n");
        } catch (Exception | Error e) {
            // Error is caught as well, so a failure while building the line never reaches the
            // caller.
            e.printStackTrace();
        }
    }

    public synchronized void appendMessage(String message, boolean ok) {
        appendEntry(message, null, ok);
    }

    /**
     * Returns "?" followed by the exception message if the trace cannot be printed.
     */
    public String stackTraceOf(Throwable t) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            return "?" + e.getMessage();
        }
    }

    /**
     * Each car key is written on its own line, followed directly by its dump. The combined text is
     * encrypted before it is returned.
     */
    public synchronized String dumpAll(Context context) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object entry : logsByKey.entrySet()) {
            Map.Entry<String, DframeLog> e = (Map.Entry<String, DframeLog>) entry;
            sb.append(e.getKey());
            sb.append("\n");
            sb.append(e.getValue().dump());
        }
        return new DesCipher().encryptString(context, sb.toString());
    }

    public synchronized void publish(Context context) {
        try {
            // Nothing is written while no car log exists, even if the error log has content.
            if (logsByKey.isEmpty()) {
                return;
            }
            File dir = context.getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current millisecond time in the name gives each publish a new file.
            String filename = dir + "/dframe" + System.currentTimeMillis() + ".txt";
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            Writer writer = new FileWriter(file, false);
            writer.write(dumpAll(context));
            writer.write("------\n");
            // The error log is not cleared here, so it repeats in later files until the
            // 50000-character reset.
            errorLog.trimToSize();
            writer.write(errorLog.toString());
            writer.close();
            // Reached only after a successful write; if writing fails, the logs stay for the next
            // attempt.
            logsByKey.clear();
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "publishdframe", true, e);
        }
    }

    public void deleteOldFrames(Context context) {
        try {
            File dir = context.getCacheDir();
            // If the directory cannot be listed, the loop below throws, and that is reported by
            // the catch.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.startsWith("dframe");
                }
            });
            for (File f : files) {
                // Deletes files whose last modification is more than 24 hours old.
                if (f.lastModified() < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "delframes", true, e);
        }
    }

    public synchronized void logUnsupported(Context context, ObdCommandJob job) {
        try {
            DframeLog log = logFor(context);
            log.logUnsupported(job);
        } catch (Exception ignored) {}
    }
}
