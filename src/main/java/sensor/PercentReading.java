/*
 * Maps one response byte onto a percentage and prints it rounded to a whole percent.
 */
package sensor;

public class PercentReading extends SensorReading {

    private float value = 0;

    public PercentReading(String title, String pid) {
        super(title, pid);
    }

    public static PercentReading parse(String content) {
        String[] args = content.split(";");
        return new PercentReading(args[1], args[2]);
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
        // Dividing by 256 means 0x80 gives 50.0 and the top byte 0xFF only about 99.6, never 100.
        value = ((Integer) this.getBuffer().get(getOffset()) * 100.0f) / 256.0f;

    }

    public String getUnit() {
        return "%";
    }
}
