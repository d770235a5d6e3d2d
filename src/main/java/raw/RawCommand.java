/*
 * Passes a command through untouched: no calculation runs, and every result getter returns the
 * trimmed reply text.
 */
package raw;

import obd.ObdCommand;

/**
 * A command sent as it is, whose answer is shown as it came. Its code is its text without
 * spaces: "10 03" gives "1003".
 */
public class RawCommand extends ObdCommand {

    public RawCommand(String command) {
        super(command);
    }

    @Override
    protected void performCalculations() {
    }

    @Override
    public String getResult() {
        return rawData;
    }

    @Override
    public String getFormattedResult() {
        return rawData;
    }

    @Override
    public String getCalculatedResult() {
        return rawData;
    }

    @Override
    public String getName() {
        return command;
    }

    @Override
    public String getCode() {
        // Derived on each call, so a code given to setCode is not what this returns.
        return command.replaceAll("\\s", "");
    }
}
