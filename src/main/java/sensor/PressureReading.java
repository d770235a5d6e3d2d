/*
 * Reads a two-byte pressure in mBar and prints it rounded to whole units.
 */
package sensor;

public class PressureReading extends SensorReading {

    private float value = 0;

    public PressureReading(String title, String pid) {
        super(title, pid);
    }

    public static PressureReading parse(String content) {
        String[] args = content.split(";");
        return new PressureReading(args[1], args[2]);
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
        value = ((Integer) this.getBuffer().get(getOffset()) * 256 + (Integer) this.getBuffer().get(getOffset() + 1));
        // Raw values above 28000 are shifted down by 32767, so 32867 (0x80, 0x63) becomes 100;
        // values up to 28000 are kept.
        if (value > 28000) {
            value = value - 32767;
        }
    }

    public String getUnit() {
        return "mBar";
    }
}
