/*
 * Holds one PID row: display name, command id, example answer and value, and units, plus the
 * SensorReading that decodes it. Attaching the reading through setCommand stamps it with this
 * row's command id.
 */
package app.obd.pids;

import sensor.SensorReading;

public class PidReading {

    private String pidName;
    private String pidCmd;
    private String exampleAnswer;
    private String exampleValue;
    private String units;

    /**
     * Null until setCommand runs, and setCommand may also store null when no reading type matched
     * the row's spec.
     */
    private SensorReading command;


    public PidReading(String pidName, String pidCmd, String exampleAnswer, String exampleValue, String units) {
        this.pidName = pidName;
        this.pidCmd = pidCmd;
        this.exampleAnswer = exampleAnswer;
        this.exampleValue = exampleValue;
        this.units = units;
    }

    public SensorReading getCommand() {
        return command;
    }

    public String getPidCmd() {
        return pidCmd;
    }

    public void setCommand(SensorReading command) {
        this.command = command;
        // The reading's code is this row's command id.
        if (command != null) command.setCode(pidCmd);
    }

    @Override
    public String toString() {
        return "PidReading{" +
                "pidName='" + pidName + '\'' +
                ", pidCmd='" + pidCmd + '\'' +
                ", exampleAnswer='" + exampleAnswer + '\'' +
                ", exampleValue='" + exampleValue + '\'' +
                ", units='" + units + '\'' +
                ", myObdCommand=" + command +
                '}';
    }
}
