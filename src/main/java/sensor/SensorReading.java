package sensor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import obd.ObdCommand;

public abstract class SensorReading extends ObdCommand {

    private Exception error;

    private String pendingText;

    private boolean closed;

    private String name;

    // Number of bytes in the command; the response data starts after them.
    private int offset;

    /**
     * Offset counts command bytes from the pid's hex digits: "01 0C" becomes "010C", which gives
     * an offset of 2. A null pid leaves it at 0.
     */
    public SensorReading(String name, String pid) {
        super(pid);
        this.name = name;
        if (pid != null) {
            this.offset = pid.replaceAll("\\s", "").length() / 2;
        }
    }

    @Override
    protected ArrayList getBuffer() {
        if (pendingText != null) {
            rawData = pendingText;
        }
        ArrayList buffer = super.getBuffer();
        try {
            // Strip the echoed command from the response and parse it again
            if (rawData != null && buffer != null && !buffer.isEmpty()) {
                // A reply that begins with the echoed command is cut past it and parsed again.
                if (!closed && rawData.startsWith(command)) {
                    rawData = rawData.substring(command.length());
                    fillBuffer();
                }
            }
        } catch (Exception ignored) {}

        return buffer;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException {
        try {
            super.run(in, out);
        } catch (Exception ex) {
            // Kept, and passed on so the service marks the job failed; the value stays that of
            // the last run that succeeded.
            this.error = ex;
            throw ex;
        }
    }

    public String getKey() {
        return command;
    }

    public int getOffset() {
        return offset;
    }
}
