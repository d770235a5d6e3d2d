/*
 * Converts a two-byte reading into a percentage of the full 16-bit range and prints it rounded to
 * a whole percent.
 */
package sensor;

public class HumidityReading extends SensorReading {

    private float value = 0;

    public HumidityReading(String title, String pid) {
        super(title, pid);
    }

    public static HumidityReading parse(String content) {
        String[] args = content.split(";");
        return new HumidityReading(args[1], args[2]);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(value);
    }

    @Override
    public String getFormattedResult() {
        return String.format("%.0f%s", value, getUnit());
    }

    @Override
    protected void performCalculations() {
        // Example: 0x80, 0x00 gives 32768*100/65536 = 50.0; the largest input, 0xFF 0xFF, gives
        // just under 100.
        value = (((Integer) this.getBuffer().get(getOffset()) * 256.0f + (Integer) this.getBuffer()
                .get(getOffset() + 1)) * 100.0f) / 65536.0f;
    }

    public String getUnit() {
        return "%";
    }
}
