/*
 * Reads a one- or two-byte duration in seconds and shows it either as the whole number or, when
 * wholeSeconds is false, divided by 100 to two decimals.
 */
package sensor;

public class DurationReading extends SensorReading {

    private int value = 0;

    private boolean wholeSeconds;

    public DurationReading(String title, String pid, boolean wholeSeconds) {
        super(title, pid);
        this.wholeSeconds = wholeSeconds;
    }

    public static DurationReading parse(String content) {
        String[] args = content.split(";");
        // Field 3 is the wholeSeconds flag; any text other than "true" (ignoring case) gives
        // false.
        return new DurationReading(args[1], args[2], Boolean.parseBoolean(args[3]));
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(value);
    }

    @Override
    public String getFormattedResult() {
        // Example: value 1234 shows as "1234sec" with wholeSeconds, else as "12.34sec".
        return wholeSeconds ? value + getUnit() : String.format("%.2f%s", value / 100.0f, getUnit());
    }

    @Override
    protected void performCalculations() {
        if (getBuffer().size() > getOffset() + 1) {
            value = ((Integer) this.getBuffer().get(getOffset()) * 256)
                    + (Integer) this.getBuffer().get(getOffset() + 1);
        } else {
            value = (Integer) this.getBuffer().get(getOffset());
        }
    }

    public String getUnit() {
        return "sec";
    }
}
