/*
 * Turns one or two response bytes into a percentage whose scale hundredthsScale selects, printed
 * whole or, with oneDecimal, divided by ten to one decimal.
 */
package sensor;

public class ScaledPercentReading extends SensorReading {

    private float value = 0;

    private boolean hundredthsScale;

    private boolean oneDecimal = false;

    /**
     * Chains to the three-argument constructor, then sets oneDecimal, which otherwise stays false.
     */
    public ScaledPercentReading(String title, String pid, boolean hundredthsScale,
                                boolean oneDecimal) {
        this(title, pid, hundredthsScale);
        this.oneDecimal = oneDecimal;
    }

    public ScaledPercentReading(String title, String pid, boolean hundredthsScale) {
        super(title, pid);
        this.hundredthsScale = hundredthsScale;
    }

    public static ScaledPercentReading parse(String content) {
        String[] args = content.split(";");
        // Fields 3 and 4 give hundredthsScale and oneDecimal.
        return new ScaledPercentReading(args[1], args[2],
                Boolean.parseBoolean(args[3]), Boolean.parseBoolean(args[4]));
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(value);
    }

    @Override
    public String getFormattedResult() {
        return oneDecimal ? String.format("%.1f%s", value / 10.0f, getUnit())
                : String.format("%.0f%s", value, getUnit());
    }

    @Override
    protected void performCalculations() {

        if (getBuffer().size() > getOffset() + 1) {
            if (hundredthsScale) {
                // Example: 0x27, 0x10 gives 10000/100 = 100.0.
                value = ((Integer) this.getBuffer().get(getOffset()) * 256.0f + (Integer) this
                        .getBuffer().get(getOffset() + 1)) / 100.0f;
            } else {
                // The 16-bit value is mapped onto 0 to 1000, so 0x80, 0x00 gives 500.0, which
                // oneDecimal formatting shows as 50.0%.
                value = (((Integer) this.getBuffer().get(getOffset()) * 256.0f + (Integer) this
                        .getBuffer().get(getOffset() + 1)) * 1000.0f) / 65536.0f;
            }
        } else {
            // A single byte falls back to the 0-to-100 byte scale, e.g. 0x80 gives 50.0.
            value = ((Integer) this.getBuffer().get(getOffset()) * 100.0f) / 256.0f;
        }
    }

    public String getUnit() {
        return "%";
    }
}
