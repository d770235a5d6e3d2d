/*
 * Reads a two-byte elapsed time in seconds and formats it as the number followed by " sec".
 */
package sensor;

public class ElapsedTimeReading extends SensorReading {

    private long value = 0;

    public ElapsedTimeReading(String title, String pid) {
        super(title, pid);
    }

    public static ElapsedTimeReading parse(String content) {
        String[] args = content.split(";");
        return new ElapsedTimeReading(args[1], args[2]);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(value);
    }

    @Override
    public String getFormattedResult() {
        return value + " " + getUnit();
    }

    @Override
    protected void performCalculations() {
        // Multiplying by 256L makes the sum a long. Values below 100 are multiplied by ten, so
        // 0x00, 0x32 (50) becomes 500, while 100 and above stay as read.
        value = ((Integer) this.getBuffer().get(getOffset()) * 256L)
                + (Integer) this.getBuffer().get(getOffset() + 1);
        if (value < 100) {
            value = value * 10;
        }
    }

    public String getUnit() {
        return "sec";
    }

}
