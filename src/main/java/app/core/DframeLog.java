/*
 * Collects one text entry per OBD command result, or per unsupported PID, and renders them all as
 * a single semicolon-joined line. Each entry starts with an identifier taken from the command's
 * text or key, or "PID?" when it has neither. The list is dropped and restarted once it grows past
 * 5000 entries, which keeps memory bounded. Failures while reading a command are logged or
 * swallowed, so callers never see them.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.evvoria.obd.io.ObdCommandJob;
import obd.ObdCommand;
import sensor.SensorReading;
import sensor.TextReading;
import tracking.AppLog;

public class DframeLog {
    private List entries = new LinkedList();
    /**
     * Keeps only the last six digits of the millisecond clock, e.g. 1700000123456 gives 123456.
     */
    private long startOffsetMs = System.currentTimeMillis() % 1000000L;

    /**
     * Discards every entry at once rather than only the oldest. Because this runs before each add,
     * the list never holds more than 5001 entries.
     */
    private void trimEntries() {
        if (entries.size() > 5000) {
            entries = new ArrayList();
        }
    }

    public void logCommand(ObdCommandJob job) {
        try {
            ObdCommand command = job.getCommand();
            String identifier = "PID?";
            if (command instanceof TextReading) {
                identifier = ((TextReading) command).getText();
            }
            // Checked after TextReading, so a command that is both uses its key.
            if (command instanceof SensorReading) {
                identifier = ((SensorReading) command).getKey();
            }
            trimEntries();
            String entry = identifier + "=" + command.getRawResult() + "=" + command.getFormattedResult();
            AppLog.debug("logcmd " + entry);
            entries.add(entry);
        } catch (Exception e) {
            AppLog.error("logcmdf", e);
        }
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        sb.append("dframe ").append(startOffsetMs).append(" ");
        // The cast is needed because the list is raw; every entry added is a String.
        for (String entry : (List<String>) entries) {
            sb.append(entry).append(";");
        }
        return sb.toString();
    }

    public void logUnsupported(ObdCommandJob job) {
        try {
            ObdCommand command = job.getCommand();
            trimEntries();
            entries.add(command.getCommandPid() + "=UNSP");
        } catch (Exception ignored) {}
    }

    @Override
    public String toString() {
        return dump();
    }
}
