/*
 * Sends one text command, gathers the reply up to the prompt, rejects a refusal and hands the
 * reply to the subclass. run is the only method that fills rawData and the buffer, so before the
 * first run rawData is null and the buffer is empty. Subclasses read getBuffer in
 * performCalculations and report through the three result getters.
 */
package obd;

import com.github.pires.obd.exceptions.UnsupportedCommandException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One request to an ELM327 adapter. run sends the command, keeps the answer up to the '>' prompt
 * in rawData, reads its hex bytes into the buffer and lets the subclass calculate.
 */
public abstract class ObdCommand {

    protected String command;
    protected String rawData;
    protected boolean imperialUnits;

    private ArrayList buffer = new ArrayList();
    // The data row's command id, set when the repository attaches the reading.
    private String code;
    // The settings' command mode, carried onto each command; nothing reads it further.
    private int mode;

    public ObdCommand(String command) {
        this.command = command;
    }

    public void run(InputStream in, OutputStream out) throws IOException {
        // The carriage return ends the command for the adapter.
        out.write((command + "\r").getBytes());
        out.flush();

        StringBuilder answer = new StringBuilder();
        int c;
        // Stops at the prompt or at the end of the stream. The prompt itself is not kept, and a
        // closed stream leaves whatever had arrived.
        while ((c = in.read()) > -1 && c != '>') {
            answer.append((char) c);
        }
        rawData = answer.toString().trim();

        // The car refusing the request as unsupported: "7F", the request's service byte and a
        // code, spaces aside, whatever the service ("7F 01 12", "7F 21 31").
        UnsupportedCommandException unsupported = new UnsupportedCommandException();
        unsupported.setCommand(command);
        // Example: the answer "7F 01 12" to "01 0C" becomes "7F0112/010C". The back-reference
        // needs the request to start with the refused service byte, and matches needs the answer
        // to be those three bytes alone.
        String answerAndRequest = (rawData + "/" + command).replaceAll("\\s", "").toUpperCase();
        if (unsupported.isError(rawData) || answerAndRequest.matches("7F(..)[0-9A-F]{2}/\\1.*")) {
            throw unsupported;
        }

        // Only reached when no refusal was found, so performCalculations never sees one.
        fillBuffer();
        performCalculations();
    }

    protected ArrayList getBuffer() {
        return buffer;
    }

    /**
     * The answer's hex bytes, two digits each; an answer that is not hex ("OK", "NO DATA")
     * leaves the buffer empty.
     */
    protected void fillBuffer() {
        buffer.clear();
        String hex = rawData.replaceAll("\\s", "");
        if (hex.matches("[0-9A-Fa-f]*")) {
            // An odd digit count drops the last digit: "410C1" gives 0x41 and 0x0C.
            for (int i = 0; i + 2 <= hex.length(); i += 2) {
                buffer.add(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
        }
    }

    protected abstract void performCalculations();

    public String getResult() {
        return getFormattedResult();
    }

    public String getRawResult() {
        return rawData;
    }

    public abstract String getFormattedResult();

    public abstract String getCalculatedResult();

    public abstract String getName();

    public String getCommandPid() {
        return command;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnits(boolean imperial) {
        this.imperialUnits = imperial;
    }

    public boolean useImperialUnits() {
        return imperialUnits;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
