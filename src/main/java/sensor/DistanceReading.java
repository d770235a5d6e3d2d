/*
 * Reads a two-byte distance, kept in kilometres, and shows it as km or, when imperialUnits is set,
 * converted to miles.
 */
package sensor;

public class DistanceReading extends SensorReading {

    private int raw = 0;

    public DistanceReading(String title, String pid) {
        super(title, pid);
    }

    public static DistanceReading parse(String content) {
        String[] args = content.split(";");
        return new DistanceReading(args[1], args[2]);
    }

    @Override
    public String getCalculatedResult() {
        return imperialUnits ? String.valueOf(getMiles()):String.valueOf(raw);
    }

    @Override
    public String getFormattedResult() {
        return imperialUnits ? String.format("%.2f%s", getMiles(), getUnit()):String.format("%d%s", raw, getUnit());
    }

    @Override
    protected void performCalculations() {
        // Requires two data bytes after the offset; e.g. 0x00, 0xC8 gives 200 km.
        this.raw = (Integer) this.getBuffer().get(getOffset()) * 256
                + (Integer) this.getBuffer().get(getOffset() + 1);
    }

    public float getMiles() {
        // 200 km times 0.621371192 gives about 124.27 miles.
        return (float) (raw * 0.621371192);
    }

    public String getUnit() {
        // "m" is paired with getMiles in the formatted result.
        return imperialUnits ? "m":"km";
    }
}
